/*
 * Runs the sports phone service and holds the static switches that start and stop it. startSip
 * stores the service type and then asks Android to start this service. onCreate initialises the
 * phone manager and hands it that type, which is then reset to restart. Setting decides whether
 * boot starts happen and whether destroySip stops the service.
 */
package cn.x8p.skins.sports;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneContext;

import org.apache.cordova.LOG;

public class EntryService  extends Service {
	private static String TAG = EntryService.class.getCanonicalName();
	/**
	 * Set by startSip before the start request, so onCreate passes on the caller's type.
	 */
	private static PhoneContext.ServiceEnum service_type = PhoneContext.ServiceEnum.restart;
	
	PhoneManager mPhoneManager=null;

    public synchronized void onCreate() {
        LOG.w(TAG,"onCreate");
        Context c = getBaseContext();
        PhoneFactory.findAndInitPhoneManager(c);
    	doService(c);
    	mPhoneManager = PhoneFactory.findPhoneManager(); 	
    }

    public void onDestroy() {
        LOG.w(TAG,"onDestroy");
        Context c = getBaseContext();
        PhoneFactory.destroy(c);
        mPhoneManager=null;
        super.onDestroy();
    }

    
    @Override
    public int onStartCommand(final Intent aIntent, final int aStartFlag, final int startId) {
        LOG.w(TAG,"onStartCommand");
        // Sticky, so Android recreates the service after killing it, and onCreate runs again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    
    private static void doService(Context c){
        PhoneManager pm = PhoneFactory.findAndInitPhoneManager(c);
        pm.service(service_type,PhoneContext.AppTypeEnum.sports);
        // Reset so a later onCreate not preceded by startSip is handled as a restart.
        service_type=PhoneContext.ServiceEnum.restart;
    }
    
    public static class Setting{
    	public boolean enabled=true;
    	public boolean long_living=true;

    	private static Setting short_time(){
    		Setting s = new Setting();
    		s.enabled=true;
    		s.long_living=false;
    		return s;
    	}
    	
    	private static Setting long_time(){
    		Setting s = new Setting();
    		s.enabled=true;
    		s.long_living=true;
    		return s;
    	}

		/**
		 * Short-lived by default: enabled and not long living, so boot starts are skipped and
		 * destroySip stops the service.
		 */
		public static Setting default_setting() {
			return Setting.short_time();
		}
    }
    public static void startSip(Context context,PhoneContext.ServiceEnum typ){
		Setting setting= Setting.default_setting();
		// Stored even when no start follows, as with boot under the default setting.
		service_type = typ;
    	if (setting.enabled==true){
    		// Default setting: boot gives false || false, so nothing starts; activity or intent
    		// starts the service.
    		if (setting.long_living==true || (PhoneContext.ServiceEnum.boot != typ)){
    			Intent mIntent = new Intent(Intent.ACTION_MAIN);
    			mIntent.setClass(context, EntryService.class);
    			context.startService(mIntent);
    		}
    	} else{
    		if ( PhoneContext.ServiceEnum.activity == typ ){
    			
    		}
    		
    	}
    }
    
    public static void destroySip(Context context,boolean fromActivity) {
		Setting setting= Setting.default_setting();
    	if (setting.enabled==true){
    		if (setting.long_living==false){
    			Intent mIntent = new Intent(Intent.ACTION_MAIN);
    			mIntent.setClass(context, EntryService.class);
    			context.stopService(mIntent);   
    			try {
					// Holds the caller for 100 ms after the stop request; an interrupt is only
					// printed.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    	} else {
    		if (fromActivity) PhoneFactory.destroy(context);
    	}    
    }
}
