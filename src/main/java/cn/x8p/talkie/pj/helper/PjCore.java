/*
 * Drives the pjsip engine lifecycle through a shared PjCoreInfo holder. create must run first: it
 * fills the holder with the engine singleton and a SipState listener. start then hands that
 * listener to the engine, and destroy shuts the same engine down.
 */
package cn.x8p.talkie.pj.helper;

import android.content.Context;

import cn.x8p.talkie.phone.PhoneContext;
import cn.x8p.talkie.phone.PhoneUiCommand;
import cn.x8p.talkie.pj.PhoneManagerImpl;
import cn.x8p.talkie.pj.app.PjEngine;
import cn.x8p.talkie.pj.app.PjSipListener;
import cn.x8p.talkie.pj.state.StateChangeListener;

public class PjCore
{
	/**
	 * State shared by create, start and destroy. Both fields are null until create runs, so
	 * calling start or destroy earlier throws NullPointerException.
	 */
	public static class PjCoreInfo
	{
		public PjEngine mPjEngine;
		public PjSipListener mPjSipListener;
	}

	
	public static void create(PjCore.PjCoreInfo mPjCoreInfo, Context mContext)
	{
		mPjCoreInfo.mPjEngine = PjEngine.instance();
		mPjCoreInfo.mPjSipListener = new StateChangeListener.SipState();
	}
	
	public static void start(PjCore.PjCoreInfo mPjCoreInfo, Context mContext, PhoneContext phoneContext, PhoneManagerImpl phoneManager, PhoneUiCommand phoneUiCommand)
	{
		mPjCoreInfo.mPjEngine.start(mPjCoreInfo.mPjSipListener);
	}
	

	
	public static void destroy(PjCore.PjCoreInfo mPjCoreInfo)
	{
		mPjCoreInfo.mPjEngine.destroy();
	}
	

}
