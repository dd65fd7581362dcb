/*
 * Hosts the test layout and owns its PhoneManager: onCreate initializes the manager through the
 * factory before anything else, then reports the display rotation to the manager's receiver
 * dispatcher. Volume keys go to the audio controller, and back or home terminates calls and
 * finishes the activity.
 */
package cn.x8p.talkie.ui.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.x8p.skin.R;
import cn.x8p.talkie.phone.PhoneFactory;
import cn.x8p.talkie.phone.PhoneManager;
import cn.x8p.talkie.phone.util.MiscUtil;

public class TestMainActivity extends Activity
{
	PhoneManager mPhoneManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Initialized before setContentView, whose fragments call PhoneFactory.findPhoneManager
		// while they create their views.
		mPhoneManager = PhoneFactory.findAndInitPhoneManager(getBaseContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_main_activity);
		execCommand();
		int degrees = MiscUtil.findRotation(getWindowManager());
		mPhoneManager.getReceiverDispatcher().changeOrientation(degrees);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent for execCommand.
		setIntent(intent);
		execCommand();
	}

	void execCommand()
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// A volume key the audio controller handles is consumed and skips default handling.
		if (mPhoneManager.getAudioController().onKeyVolumeAdjust(keyCode, event))
		{
			result = true;
		}else{
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
			{
				// terminate is passed null, and the key still goes to default handling afterwards.
				mPhoneManager.getCallController().terminate(null);
				finish();
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
