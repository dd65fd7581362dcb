/*
 * Forwards render requests to the Android video window, and does nothing until
 * mAndroidVideoWindowImpl is assigned.
 */
package cn.x8p.jtidy;

import cn.x8p.ms.video.AndroidVideoWindowImpl;
import cn.x8p.tidy.VideoDisplay;

public class VideoDisplayImpl extends VideoDisplay {

	public AndroidVideoWindowImpl mAndroidVideoWindowImpl;
	
	@Override
	public void request_render() {
		if (mAndroidVideoWindowImpl != null) {
    		mAndroidVideoWindowImpl.requestRender();
    	}
	}

}
