/*
 * Sets up and tears down the engine for a DoubCoreInfo that the caller owns. create must run first
 * to fill the engine and service fields. start then starts the engine and registers a SipState
 * receiver for the SIP and MSRP actions, and destroy stops the engine and unregisters that
 * receiver. All three methods are static synchronized, so calls to them are serialized on the
 * DoubCore class.
 */
package cn.x8p.talkie.doub.helper;

import android.content.Context;
import android.content.IntentFilter;

import cn.x8p.talkie.doub.state.StateChangeListener;
import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.PhoneUiCommand;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;

/** 
 Hosts the core actions.
 
 Only static members are used; state is kept in an external DoubCoreInfo.
*/

public class DoubCore
{

	/**
	 * Shared state for the engine; mSipState holds the registered receiver and is non-null only
	 * between start and destroy.
	 */
	public static class DoubCoreInfo
	{
		Context mContext;
		StateChangeListener.SipState mSipState;

		public NgnEngine mEngine;
		public INgnConfigurationService mConfigurationService;
		public INgnSipService mSipService;
	}

	public final static synchronized void create(DoubCoreInfo dci, Context c)
	{
		dci.mContext = c;
		dci.mEngine = NgnEngine.getInstance();
		dci.mConfigurationService = dci.mEngine.getConfigurationService();
		dci.mSipService = dci.mEngine.getSipService();

	}
	
	public final static synchronized void start(DoubCoreInfo mDoubCoreInfo, Context mContext, 
			PhoneContext mPhoneContext, PhoneManager mPhoneManager, PhoneUiCommand mPhoneUiManager)
	{
		mDoubCoreInfo.mEngine.start();

		// register to the SIP and MSRP stack events
		
		mDoubCoreInfo.mSipState = new StateChangeListener.SipState( mDoubCoreInfo,  mContext,  
																	 mPhoneContext,  mPhoneManager,  mPhoneUiManager);
		IntentFilter rFilter = StateChangeListener.SipState
				.buildIntentFilter();
		// The receiver is registered on the context stored by create, not on the mContext
		// parameter, and destroy unregisters it from that same stored context.
		mDoubCoreInfo.mContext.registerReceiver(mDoubCoreInfo.mSipState, rFilter);
	}

	public final static synchronized void destroy(DoubCoreInfo mDoubCoreInfo)
	{
		if (mDoubCoreInfo.mEngine.isStarted())
			mDoubCoreInfo.mEngine.stop();

		// The null check lets destroy run when start never ran. Clearing the field makes a second
		// destroy skip unregistering.
		if (mDoubCoreInfo.mSipState != null)
		{
			mDoubCoreInfo.mContext
					.unregisterReceiver(mDoubCoreInfo.mSipState);
			mDoubCoreInfo.mSipState = null;
		}
	}
}
