/*
 * Keeps one PhoneManager per process behind synchronized static methods. findAndInitPhoneManager
 * creates and initializes it on the first call, and findPhoneManager throws until then.
 * findPhoneManagerNoCheck may return null, and destroy tears the manager down and clears it, so
 * the next find-and-init builds a fresh one.
 */
package cn.x8p.skin.phone;

import android.content.Context;
import android.util.Log;

import cn.x8p.skin.phone_helper.PhoneUiCommand;

import org.apache.cordova.LOG;

public class PhoneFactory
{
	static String TAG = PhoneFactory.class.getCanonicalName();
	private static PhoneManager mPhoneManager=null;
	
	public static synchronized PhoneManager findAndInitPhoneManager(Context context)
	{
		// Later calls ignore their context and return the existing manager.
		if (mPhoneManager == null)
		{
			LOG.w(TAG, "init PhoneManager");
			mPhoneManager = new PhoneManager();
			mPhoneManager.init(context, new PhoneUiCommand(context));
			Log.i(TAG,"initialize manager!");
		}
		return mPhoneManager;
	}
	
	public static synchronized PhoneManager findPhoneManager()
	{
		if (mPhoneManager==null)
		{
			throw new RuntimeException("PhoneManager is null");
		}
		return mPhoneManager;
	}
	
	public static synchronized PhoneManager findPhoneManagerNoCheck()
	{
		return mPhoneManager;
	}
	
	public static synchronized void destroy(Context context)
	{
		if (mPhoneManager != null)
		{
			LOG.w(TAG, "destroy PhoneManager");
			mPhoneManager.destroy(context);
			mPhoneManager = null;
			Log.i(TAG,"destroy manager!");
		}
	}
}
