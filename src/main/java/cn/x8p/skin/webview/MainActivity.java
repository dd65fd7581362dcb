/*
 * A Cordova activity that hosts the app's web UI and hands work to the controllers of the
 * PhoneManager found through PhoneFactory. onCreate starts Cordova, then finishes setup after a
 * 100 ms post on the web view. That second step resets the PhoneManager and passes the screen
 * rotation on. It builds the content view and binds the UiController and JsController to the web
 * view, then loads the start URL. After a further 100 ms post, it hands the launch intent to the
 * UiController. Key presses, new intents and activity results go through the same controllers.
 */
package cn.x8p.skin.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone.manager;
import cn.x8p.skin.phone_manager.JsController;
import cn.x8p.skin.phone_manager.UiController;
import cn.x8p.talkie.phone.util.MiscUtil;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;

public class MainActivity extends CordovaActivity {
	/**
	 * Set at the start of onCreate and cleared in onDestroy, so it is null outside that span.
	 */
	public static MainActivity instance = null;
	private static String TAG = MainActivity.class.getCanonicalName();
	protected String mode = manager.ActivityMode.activity;
	
	public void start_entry_service() {
		throw new RuntimeException("Not implemented");
	}
	public void end_entry_service() {
		throw new RuntimeException("Not implemented");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	LOG.w(TAG, "onCreate");
        // A window feature must be requested before any content is added, so this comes before
        // super.onCreate and init.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        instance = this;

        /* do service */
		start_entry_service();
		
        super.onCreate(savedInstanceState);
        // init creates appView, which all later steps use.
        super.init();


        /* wait the threads of PhoneManager have been start up */
        final String fmode = mode;
        // fmode is copied into a final local so the anonymous Runnable can read it. A fixed 100 ms
        // delay is the only thing that orders this step after the PhoneManager threads.
        appView.getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                onCreate_after_PhoneManager_ready(fmode);
            }
        }, 100);
    }
    void onCreate_after_PhoneManager_ready(String mode) {
        LOG.w(TAG, "onCreate_more");

        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
        // The reset happens before any controller below is configured.
        mPhoneManager.reset();

        set_activity_class();
        
        // The current display rotation in degrees is passed to the receiver dispatcher before the
        // UI is built.
        int degrees = MiscUtil.findRotation(getWindowManager());
        mPhoneManager.getReceiverDispatcher().changeOrientation(degrees);

		final UiController ui = mPhoneManager.getUiController();
		 
		/* loadUrl and bind controller */
 		this.setContentView(ui.make_root(this));
        ui.setup(this, (WebView)this.appView.getView());
        ui.mode.mode = mode;
        ui.auto_media_playback();
        
        // The JsController is bound to appView before the start URL loads, so it is in place for
        // the page.
        final JsController js = mPhoneManager.getJsController();
        js.init(this.appView);
        this.loadUrl(Config.getStartUrl());
        /* wait the initialize of WebView have been ready */
		appView.getView().postDelayed(new Runnable() {
			@Override
			public void run() {
				// getIntent is read when the post runs, so an intent set by onNewIntent before
				// then is the one handled.
				ui.handleIntent(getIntent());
			}
		}, 100);

    }
    
	public void set_activity_class() {
		throw new RuntimeException("Not implemented");
	}
    @Override
    public void onStart()
    {
    	LOG.w(TAG, "onStart");
        super.onStart();
    }
    @Override
    public void onResume()
    {
    	LOG.w(TAG, "onResume");
        super.onResume();
    }
    @Override
    public void onPause()
    {
    	LOG.w(TAG, "onPause");
        super.onPause();
    }
    @Override
    public void onStop()
    {
    	LOG.w(TAG, "onStop");
        super.onStop();
    }
    @Override
    public void onDestroy() {
    	LOG.w(TAG, "onDestroy");
    	// Cleared before super.onDestroy runs.
    	instance = null;

    	/* do service */
    	end_entry_service();

    	super.onDestroy();
    }

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
    	LOG.w(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(savedInstanceState);	
	}
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
		LOG.w(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	};
	@Override
	protected void onNewIntent(Intent intent) {
		LOG.w(TAG, "onNewIntent");

		super.onNewIntent(intent);
		// setIntent makes later getIntent calls, including the one below, return this new intent.
		setIntent(intent);

        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

		UiController ui = mPhoneManager.getUiController();
		ui.handleIntent(getIntent());
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();

        if (mPhoneManager.getAudioController().onKeyVolumeAdjust(keyCode, event)) {
        	return true;
        }
        if (mPhoneManager.getUiController().onKeyBack(keyCode, event)) {
        	return true;
        }
        if (mPhoneManager.getUiController().onKeyHome(keyCode, event)) {
        	return true;
        }
        if (mPhoneManager.getUiController().escapeBackKey(keyCode, event)) {
        	return true;
        }
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	mPhoneManager.getCallController().terminate(null);
        	finish();
        }
        else if (keyCode == KeyEvent.KEYCODE_HOME) {
        	mPhoneManager.getCallController().terminate(null);
        	finish();
        }  else {
            return super.onKeyDown(keyCode, event);        	
        }
        return true;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        
		super.onActivityResult(requestCode, resultCode, intent);
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		// The UiController sees the result after Cordova's own handling.
		mPhoneManager.getUiController().onActivityResult(requestCode, resultCode, intent);
	}
}
