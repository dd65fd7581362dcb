/*
 * Runs the vehicle phone manager inside a started Android service, with static helpers to start
 * and stop it. startSip stores the requested service type in a static field before calling
 * startService, so onCreate can read it. onCreate initialises the phone manager and passes that
 * type to it through doService, which then resets the field to restart. destroySip stops the
 * service, and onDestroy tears the manager down through PhoneFactory.
 */
package cn.x8p.skins.vehicle;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneContext;

import org.apache.cordova.LOG;

public class EntryService extends Service {
	private static String TAG = EntryService.class.getCanonicalName();
	/**
	 * Read only by onCreate, so a type set by startSip while the service is already running waits
	 * for the next creation.
	 */
	private static PhoneContext.ServiceEnum service_type = PhoneContext.ServiceEnum.restart;
	
	PhoneManager mPhoneManager = null;
	
	@Override
	public synchronized void onCreate() {
		LOG.w(TAG, "onCreate");
		Context c = this.getBaseContext();
		PhoneFactory.findAndInitPhoneManager(c);
		doService(c);
		
		mPhoneManager =  PhoneFactory.findPhoneManager();
	}

	@Override
	public void onDestroy() {
		LOG.w(TAG, "onDestroy");

		Context c = this.getBaseContext();
		PhoneFactory.destroy(c);
		
		mPhoneManager = null;
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LOG.w(TAG, "onStartCommand");
		// Sticky: the system may recreate a killed service, and onCreate then reports restart
		// because no startSip call set another type.
		return START_STICKY;
	}
	
	private static void doService(Context c) {
		PhoneManager pm = PhoneFactory.findAndInitPhoneManager(c);
		pm.service(service_type, PhoneContext.AppTypeEnum.vehicle);
		service_type = PhoneContext.ServiceEnum.restart;
	}
	
	public static void startSip(Context context, PhoneContext.ServiceEnum typ) {
		Setting setting = Setting.default_setting();
		service_type = typ;
		if(setting.enabled) {
			// The default setting is short-time, so a boot request starts nothing while activity
			// and intent requests do; service_type is overwritten either way.
			if(setting.long_living || PhoneContext.ServiceEnum.boot!=typ) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setClass(context, EntryService.class);
				context.startService(i);
			}
		} else {
			if(PhoneContext.ServiceEnum.activity == typ) {
			}
		}
	}
	
	public static void destroySip(Context context, boolean fromActivity) {
		Setting setting = Setting.default_setting();
		if(setting.enabled) {
			if(!setting.long_living) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setClass(context, EntryService.class);
				context.stopService(i);
				try {
					// Blocks the caller for 100 ms after the stop request; an interrupt is only
					// printed.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Disabled means no service runs, so an activity caller destroys the phone manager
			// itself.
			if(fromActivity) {
				PhoneFactory.destroy(context);
			}
		}
	}

	public static class Setting {
		public boolean enabled = true;
		public boolean long_living = true;
		
		private static Setting short_time() {
			Setting s = new Setting();
			
			s.enabled = true;
			s.long_living = false;
			
			return s;
		}
		
		private static Setting long_time() {
			Setting s = new Setting();
			
			s.enabled = true;
			s.long_living = true;
			
			return s;
		}
		
		public static Setting default_setting() {
			return short_time();
		}
	}
}
