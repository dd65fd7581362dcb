/*
 * Runs a sticky Android service that owns the phone manager's lifetime. Static startSip records
 * how the service was started and launches it; onCreate initialises the phone manager and runs its
 * service step with that recorded type; onDestroy tears the manager down through PhoneFactory.
 */
package cn.x8p.skin.main;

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
     * Read only in doService, which runs from onCreate. When startSip is called on a service that
     * is already running, Android calls onStartCommand rather than onCreate, so the new type is
     * applied only the next time the service is created.
     */
    private static PhoneContext.ServiceEnum service_type = PhoneContext.ServiceEnum.restart;
    private static boolean entryServiceEnabled = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.w(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again.
        return Service.START_STICKY;
    }

    @Override
    public synchronized void onCreate() {
        LOG.w(TAG, "onCreate");
        Context c = getBaseContext();
        PhoneFactory.findAndInitPhoneManager(c);

        doService(c);
        mPhoneManager = PhoneFactory.findPhoneManager();


    }

    private static void doService(Context c){
        PhoneManager pm = PhoneFactory.findAndInitPhoneManager(c);
        pm.service(service_type, PhoneContext.AppTypeEnum.map);
        // Resetting the type means a later creation without a fresh startSip, such as a sticky
        // recreation, is reported as restart.
        service_type = PhoneContext.ServiceEnum.restart;
    }


    @Override
    public void onDestroy() {
        LOG.w(TAG, "onDestroy");

        Context c = getBaseContext();
        PhoneFactory.destroy(c);
        mPhoneManager = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startSip(Context context, PhoneContext.ServiceEnum typ)
    {
        service_type = typ;

        if( entryServiceEnabled )
        {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setClass(context, EntryService.class);

            if( PhoneContext.ServiceEnum.activity == typ )
            {
                 //do nothing here
            }
            context.startService(i);
        }
        else
        {
            if( PhoneContext.ServiceEnum.activity == typ )
            {
            }
        }


    }

    public static void destroySip(Context context, boolean fromActivity)
    {

        if( entryServiceEnabled )
        {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setClass(context, EntryService.class);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        else
        {
            if( fromActivity)
            {
                // This branch runs only when the entry service is disabled and the call comes from
                // an activity. The phone manager is then destroyed directly rather than through
                // onDestroy.
                PhoneFactory.destroy(context);
            }
        }
    }
	PhoneManager mPhoneManager = null;

}
