package cn.x8p.skins.aged;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone_helper.PhoneContext;

/**
 * The aged flavour's service, short-lived as its siblings': started for a screen, not at boot,
 * and stopped when the screen ends. The phone runs as the aged app type.
 */
public class EntryService extends Service {
	private static PhoneContext.ServiceEnum service_type = PhoneContext.ServiceEnum.restart;

	@Override
	public void onCreate() {
		PhoneFactory.findAndInitPhoneManager(getBaseContext()).service(service_type, PhoneContext.AppTypeEnum.aged);
		service_type = PhoneContext.ServiceEnum.restart;
	}

	@Override
	public void onDestroy() {
		PhoneFactory.destroy(getBaseContext());
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	public static void startSip(Context context, PhoneContext.ServiceEnum typ) {
		service_type = typ;
		if (typ != PhoneContext.ServiceEnum.boot) {
			context.startService(new Intent(context, EntryService.class));
		}
	}

	public static void destroySip(Context context, boolean fromActivity) {
		context.stopService(new Intent(context, EntryService.class));
	}
}
