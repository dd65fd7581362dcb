/*
 * A sticky Android service that hosts the SIP stack. onCreate initializes the shared PhoneManager
 * through PhoneFactory and configures and registers via TalkieClient; onDestroy tears the manager
 * down. The static startSip and destroySip helpers start or stop the service, or do the same work
 * in the caller when entryServiceEnabled is false.
 */
package cn.x8p.talkie.phone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.x8p.gap.talkie.TalkieClient;

public class EntryService extends Service {
	private static boolean entryServiceEnabled  = true;
	
	PhoneManager mPhoneManager = null;
	
	public EntryService() {		
		
	}
	

	@Override
	public synchronized void onCreate() {
		Context c = this.getBaseContext();
		doSipTask(c);
		// This lookup must follow doSipTask, because findPhoneManager throws while no manager
		// exists.
		mPhoneManager = PhoneFactory.findPhoneManager();
	}

	@Override
	public void onDestroy() {
		Context c = this.getBaseContext();
		PhoneFactory.destroy(c);
		mPhoneManager = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it, which runs
		// onCreate and doSipTask again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static void doSipTask(Context c) {
		PhoneFactory.findAndInitPhoneManager(c);
		
		TalkieClient.doConfig(c);
		TalkieClient.doRegister(c);
	}
	//------------------------------------------------------------------------------------
	
	public static void startSip(Context context, boolean fromActivity){
		if (entryServiceEnabled) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setClass(context, EntryService.class);
			
			if (fromActivity) {
				// From an activity, the manager is created synchronously, so it exists before the
				// service's onCreate runs.
				PhoneFactory.findAndInitPhoneManager(context);
			}
			context.startService(i);
		} else {
			if (fromActivity) {
				doSipTask(context);
			}
		}
	}
	
	public static void destroySip(Context context, boolean fromActivity){
		if (entryServiceEnabled) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setClass(context, EntryService.class);
			context.stopService(i);

			try {
				// Blocks the calling thread for one second after asking the service to stop.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			if (fromActivity) {
				PhoneFactory.destroy(context);
			}
		}
	}
}
