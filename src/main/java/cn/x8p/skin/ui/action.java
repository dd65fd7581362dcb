/*
 * Holds the actions of the pages. video_full hands a stream address to the engine's Player.
 * explore lists a folder's file names, sorted, in the page's list. all_pages keeps one of each,
 * and its init gives a single A2dpScoFlow to the talk page, the bluetooth receiver and the three
 * route buttons, so all of them share one flow.
 */
package cn.x8p.skin.ui;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.x8p.skin.gap_data.Constant;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.tidy_helper.Player;
import cn.x8p.talkie.bluetooth.A2dpScoFlow;

/**
 * What the pages do.
 */
public class action {

	public static class video_full {
		/** Streams url to the engine's player, shown in the page's video; null stops it. */
		public void setVideoViewUrl(Context ctx, Handler handler, gui.video_full page, String url) {
			// ctx, handler and page are not used; only url reaches the player.
			Player.play(url, true);
		}
	}

	public static class explore {
		/** Lists the files of the folder p names. */
		public void setExploreRoot(Context ctx, Handler handler, gui.explore page, Constant.CommonPage p) {
			List<String> names = new ArrayList<String>();
			// list() gives null when the folder is missing or cannot be read; the page then shows
			// an empty list.
			String[] files = folder(ctx, p).list();
			if (files != null) {
				Collections.addAll(names, files);
				// Plain String order is case-sensitive, so "B.txt" comes before "a.txt".
				Collections.sort(names);
			}
			page.files.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, names));
		}

		/** broadcasts is the engine's broadcast folder (CallController); the rest are public ones. */
		static File folder(Context ctx, Constant.CommonPage p) {
			// Broadcasts, Barcodes and any page value not named below use the external storage
			// root.
			File ext = Environment.getExternalStorageDirectory();
			switch (p) {
			case user:
				return ctx.getExternalFilesDir(null);
			case documents:
				return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
			case downloads:
				return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			case broadcasts:
				return new File(ext, "Broadcasts");
			case barcodes:
				return new File(ext, "Barcodes");
			case dcim:
				return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			case pictures:
				return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			case music:
				return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			case movies:
				return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			default:
				return ext;
			}
		}
	}

	public static class all_pages {
		public video_full video_full = new video_full();
		public explore explore = new explore();

		/** Joins the call's route buttons to the audio route flow. */
		public void init(Context ctx, Handler handler, gui.all_pages g) {
			PhoneManager pm = PhoneFactory.findPhoneManager();
			// One flow object serves every listener set below, so button taps and SCO events reach
			// the same instance.
			final A2dpScoFlow flow = new A2dpScoFlow(pm.getUiController(), pm.getAudioController());
			g.talk.mA2dpScoFlow = flow;
			// Until init runs, the SCO events and the route buttons have no flow to reach.
			pm.getReceiverDispatcher().getBluetoothReceiver().setScoListener(flow.getScoListener());
			g.talk.speaker.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flow.startSpeaker(v);
				}
			});
			g.talk.earpiece.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flow.startEarpiece(v);
				}
			});
			g.talk.bluetooth.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flow.startBluetooth(v);
				}
			});
		}
	}
}
