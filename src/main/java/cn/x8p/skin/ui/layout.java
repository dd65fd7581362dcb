/*
 * Builds the call screen in code and stores each view in a gui.all_pages holder. make_root must
 * run before setup: it creates the frame and every pane and stores them in the holder, and setup
 * then adds the web view and the hidden panes to that frame. The frame draws its children in the
 * order they are added, so the web view lies underneath and a pane made visible covers it.
 */
package cn.x8p.skin.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.x8p.skin.R;

/**
 * Makes the screen in code: the web page fills it, and each pane lies over it, hidden until an
 * action shows it.
 */
public class layout {
	static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
	static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

	public static class control_util {
		public static void showDialog(Context ctx, String title, String message, String ok, String cancel,
				DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
			// The dialog is built and shown at once; nothing is returned, so callers cannot
			// dismiss it themselves.
			new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
					.setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener).show();
		}
	}

	public static class talk {
		public void show_capture(Context ctx, gui.talk page, boolean show) {
			// GONE removes the preview from layout and drawing; showing it again puts it back in
			// its top-end corner.
			page.capture.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public static class all_pages {
		public talk talk = new talk();
		/**
		 * Set by make_root and read by setup, so the same all_pages object must make the root
		 * before it sets up.
		 */
		FrameLayout frame;

		public LinearLayout make_root(Context ctx, gui.all_pages g) {
			LinearLayout root = new LinearLayout(ctx);
			root.setOrientation(LinearLayout.VERTICAL);
			frame = new FrameLayout(ctx);
			root.addView(frame, new LinearLayout.LayoutParams(MATCH, MATCH));

			FrameLayout talk = pane(ctx, Color.BLACK);
			g.talk.video = glView(ctx);
			talk.addView(g.talk.video, new FrameLayout.LayoutParams(MATCH, MATCH));
			g.talk.capture = new SurfaceView(ctx);
			// The camera preview is a fixed 240 by 320 pixel box in the top-end corner, added
			// after the remote video so it draws over it.
			talk.addView(g.talk.capture, new FrameLayout.LayoutParams(240, 320, Gravity.TOP | Gravity.END));
			LinearLayout routes = new LinearLayout(ctx);
			g.talk.speaker = button(ctx, routes, R.string.speaker);
			g.talk.earpiece = button(ctx, routes, R.string.earpiece);
			g.talk.bluetooth = button(ctx, routes, R.string.bluetooth);
			talk.addView(routes, new FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM));
			g.talk_p = talk;

			FrameLayout video = pane(ctx, Color.BLACK);
			g.video_full.video2 = glView(ctx);
			video.addView(g.video_full.video2, new FrameLayout.LayoutParams(MATCH, MATCH));
			g.video_full_p = video;

			FrameLayout image = pane(ctx, Color.BLACK);
			// The image view is not kept in the holder; it is reachable only as the pane's first
			// child.
			image.addView(new ImageView(ctx), new FrameLayout.LayoutParams(MATCH, MATCH));
			g.image_full_p = image;

			g.encode_p = pane(ctx, Color.WHITE);

			FrameLayout decode = pane(ctx, Color.BLACK);
			g.decode.capture = new SurfaceView(ctx);
			decode.addView(g.decode.capture, new FrameLayout.LayoutParams(MATCH, MATCH));
			g.decode_p = decode;

			FrameLayout explore = pane(ctx, Color.WHITE);
			g.explore.files = new ListView(ctx);
			explore.addView(g.explore.files, new FrameLayout.LayoutParams(MATCH, MATCH));
			g.explore_p = explore;
			return root;
		}

		/** Puts the web view under the panes, which stay hidden until shown. */
		public void setup(Context ctx, gui.all_pages g, WebView wv) {
			g.web.web = wv;
			frame.addView(wv, new FrameLayout.LayoutParams(MATCH, MATCH));
			// Each pane must already have been set by make_root; a null entry here would throw on
			// setVisibility.
			for (View p : new View[] { g.talk_p, g.video_full_p, g.image_full_p, g.encode_p, g.decode_p, g.explore_p }) {
				p.setVisibility(View.GONE);
				frame.addView(p, new FrameLayout.LayoutParams(MATCH, MATCH));
			}
		}

		FrameLayout pane(Context ctx, int color) {
			FrameLayout p = new FrameLayout(ctx);
			p.setBackgroundColor(color);
			return p;
		}

		/** A view for OpenGL ES 2, which the UiController gives a renderer. */
		GLSurfaceView glView(Context ctx) {
			GLSurfaceView v = new GLSurfaceView(ctx);
			// GLSurfaceView takes the client version when a renderer is set, so this must come
			// before the renderer is given.
			v.setEGLContextClientVersion(2);
			return v;
		}

		Button button(Context ctx, LinearLayout row, int text) {
			Button b = new Button(ctx);
			b.setText(text);
			// Zero width with weight 1 shares the row equally, so the three buttons get a third of
			// the width each.
			row.addView(b, new LinearLayout.LayoutParams(0, WRAP, 1));
			return b;
		}
	}
}
