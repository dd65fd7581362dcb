/*
 * Holds the single PhoneManager for the process, created lazily as a PhoneManagerImpl. Every
 * method synchronizes on the class, so creation and destruction cannot interleave.
 */
package cn.x8p.talkie.phone;

import android.content.Context;
import android.util.Log;

import cn.x8p.talkie.tidy.PhoneManagerImpl;

public class PhoneFactory {
	static String TAG = PhoneFactory.class.getCanonicalName();
	
	// ---------------------------------------------------------------------------------------------------------------------
	private static PhoneManager mPhoneManager = null;

	public synchronized static PhoneManager findAndInitPhoneManager(Context c) {
		// Later calls return the existing manager and ignore the new Context.
		if (null == mPhoneManager) {
			mPhoneManager = new PhoneManagerImpl();
			mPhoneManager.init(c, new PhoneUiCommand(c));
			
			Log.i(TAG, "initialize manager!");
		}
		return mPhoneManager;
	}
	
	/**
	 * Throws instead of returning null, so callers must run findAndInitPhoneManager first.
	 */
	public synchronized static PhoneManager findPhoneManager() {
		if (null == mPhoneManager) {
			throw new  RuntimeException("PhoneManager is null");
		}
		return mPhoneManager;
	}
	
	/** 不需要判断初始化连接电话的状态，直接返回 */
	public synchronized static PhoneManager findPhoneManagerNoCheck() {
		return mPhoneManager;
	}
	
	public synchronized static void destroy(Context c) {
		if (null != mPhoneManager) {
			mPhoneManager.destroy(c);
			// Clearing the field lets the next findAndInitPhoneManager build and initialize a
			// fresh manager; when no manager exists, the call does nothing.
			mPhoneManager = null;
			
			Log.i(TAG, "destroy manager!");
		}
	}
	
}
