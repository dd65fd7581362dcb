/*
 * Forwards the engine's render requests to the UiController of the phone manager that PhoneFactory
 * finds, so the UI side handles the redraw.
 */
package cn.x8p.skin.tidy_impl;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_manager.UiController;
import cn.x8p.skin.tidy_ua.video_display;

public class VideoDisplayImpl extends video_display {
	public void request_render() {
		@SuppressWarnings("static-access")
		PhoneManager mPhoneManager = PhoneFactory.findPhoneManager();
		UiController ui = mPhoneManager.getUiController();
		ui.talk_request_render();
	}
}
