package cn.x8p.skin.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import cn.x8p.skin.R;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.talkie.bluetooth.A2dpScoFlow;

/**
 * The screen's pages of views. layout makes and places them, action gives them what they do.
 */
public class gui {

	/** The texts of the incoming-call dialog, from the app's strings. */
	public static class label_text {
		public String accept_call;
		public String ok;
		public String cancel;

		public static label_text instance() {
			Context c = PhoneFactory.findPhoneManager().getContext();
			label_text t = new label_text();
			t.accept_call = c.getString(R.string.accept_call);
			t.ok = c.getString(R.string.ok);
			t.cancel = c.getString(R.string.cancel);
			return t;
		}
	}

	/** The Cordova web view with the start page, under the panes. */
	public static class web {
		public WebView web;
	}

	/** The call: the remote video, the camera preview and the audio route buttons. */
	public static class talk {
		public GLSurfaceView video;
		public SurfaceView capture;
		public Button speaker;
		public Button earpiece;
		public Button bluetooth;
		public A2dpScoFlow mA2dpScoFlow;
	}

	/** A streamed video, full screen. */
	public static class video_full {
		public GLSurfaceView video2;
	}

	/** The camera preview that QR codes are read from. */
	public static class decode {
		public SurfaceView capture;
	}

	/** The files of one folder. */
	public static class explore {
		public ListView files;
	}

	public static class all_pages {
		public Handler mHandler;
		public web web = new web();

		public View talk_p;
		public View video_full_p;
		public View image_full_p;
		public View encode_p;
		public View decode_p;
		public View explore_p;

		public talk talk = new talk();
		public video_full video_full = new video_full();
		public decode decode = new decode();
		public explore explore = new explore();
	}
}
