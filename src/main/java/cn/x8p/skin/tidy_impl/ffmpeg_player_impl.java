package cn.x8p.skin.tidy_impl;

import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.tidy_ua.ffmpeg_player;

/**
 * Forwards the player's render requests to the fullscreen video of the current UiController.
 */
public class ffmpeg_player_impl extends ffmpeg_player {
	@Override
	public void request_render() {
		PhoneFactory.findPhoneManager().getUiController().ffmpeg_request_render();
	}
}
