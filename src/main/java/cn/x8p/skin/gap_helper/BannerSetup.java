/*
 * Banner hooks for the main activity; all three methods have empty bodies.
 */
package cn.x8p.skin.gap_helper;

import cn.x8p.skin.webview.MainActivity;

public class BannerSetup {
	public void init(MainActivity mainActivity) {
	}

	public void finalize(MainActivity mainActivity) {
	}

	public void show(boolean show, MainActivity mainActivity) {
	}
}
