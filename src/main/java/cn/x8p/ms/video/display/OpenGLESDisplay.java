/*
 * Static entry points that hand the GL surface size and each frame's render call to the video
 * display of the TalkManagerImpl singleton; resizing goes through init, drawing through render.
 */
package cn.x8p.ms.video.display;

import cn.x8p.jtidy.TalkManagerImpl;
import cn.x8p.tidy.TalkManager;

public class OpenGLESDisplay {


	
	public static void init(int width,int height) {
		
		TalkManager manager=TalkManagerImpl.instance();
		manager.getVideoDisplay().change_size(width, height);
	}
	
	public static void render() {
		TalkManager manager=TalkManagerImpl.instance();
		manager.getVideoDisplay().render();
	}
}
