/*
 * Ad banner hooks for the main activity: init and finalize do nothing, and show hides the banner
 * view for either flag value.
 */
package cn.x8p.gap.banner;

import android.view.View;

import cn.x8p.web.MainActivity;

public class BannerSetup {
	public void init(MainActivity activity) {
	}

	public void show(boolean show, MainActivity activity) {
		// The banner stays hidden either way
		if (show) {
			activity.getAdBanner().setVisibility(View.GONE);
		} else {
			activity.getAdBanner().setVisibility(View.GONE);
		}
	}

	public void finalize(MainActivity activity) {
	}
}
