/*
 * Stand-in for the native engine behind the maker's SWIG wrapper cn.x8p.skin.tidy_ua, which cannot
 * be had (README, "Stand-ins"). In memory and with no network, it keeps the configuration, one
 * registration and the calls: an outgoing call is answered about 200 ms after it starts, and a
 * call placed to the address this phone registered also arrives as an incoming call from that
 * address. While a call runs, or the conference server does, it records through the capture
 * director, asks the display to render when a frame comes in and, for the server's session,
 * appends the frames to the session's file in the broadcast folder. Every report to Java comes from
 * the one engine thread, never while the engine holds its lock.
 */
package cn.x8p.skin.tidy_ua;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

final class engine {
	static final engine E = new engine();
	static final long ANSWER_MS = 200;
	/** Capture sizes by video quality, from low to high. */
	static final int[][] SIZES = { { 176, 144 }, { 320, 240 }, { 640, 480 }, { 1280, 720 } };

	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "tidy_ua-engine");
			t.setDaemon(true);
			return t;
		}
	});

	private talk_manager manager;
	private sip_proxy_stun_config config = new sip_proxy_stun_config();
	private String registered;
	private final List<sip_call_info> calls = new ArrayList<sip_call_info>();
	private int seq;
	private message_session_info session;
	private boolean recording;
	private int camera = -1;
	private boolean front = true;
	private boolean renderPending;
	private boolean playing;
	private boolean playingVideo;
	private boolean playerRenderPending;
	volatile boolean aec;
	volatile int quality = 1;

	synchronized void setManager(talk_manager m) {
		manager = m;
	}

	synchronized void setConfig(sip_proxy_stun_config c) {
		config = new sip_proxy_stun_config();
		config.sip_proxy_ip = c.sip_proxy_ip;
		config.sip_proxy_port = c.sip_proxy_port;
		config.stun_server_ip = c.stun_server_ip;
		config.stun_server_port = c.stun_server_port;
		config.broadcast_directory = c.broadcast_directory;
	}

	/** Registers address, or unregisters for null; a registration is reported as register_done. */
	synchronized void register(String address) {
		registered = address;
		if (address != null) {
			final sip_call_info done = new sip_call_info();
			done.setId("register-" + ++seq);
			done.setRemote_address(address);
			done.call_state = sip_call_state.register_done;
			thread.execute(new Runnable() {
				public void run() {
					report(done);
				}
			});
		}
	}

	synchronized boolean hasRegistered(String address) {
		return registered != null && registered.equals(address);
	}

	void startCall(sip_call_info request, sip_call_type type) {
		synchronized (this) {
			final sip_call_info out = request.copy();
			out.setRemote_type(type);
			add(out, sip_call_state.outgoing);
			thread.schedule(new Runnable() {
				public void run() {
					synchronized (engine.this) {
						if (calls.contains(out) && out.call_state == sip_call_state.outgoing) {
							set(out, sip_call_state.running);
						}
					}
				}
			}, ANSWER_MS, TimeUnit.MILLISECONDS);
			if (registered != null && registered.equals(out.getRemote_address())) {
				sip_call_info in = new sip_call_info();
				in.setId("incoming-" + ++seq);
				in.setRemote_address(registered);
				in.setRemote_type(type);
				add(in, sip_call_state.incoming);
			}
		}
	}

	/** Moves the call with the request's id from state from (any, for null) to state to. */
	synchronized void change(sip_call_info request, sip_call_state from, sip_call_state to) {
		for (sip_call_info c : calls) {
			if (c.getId() != null && c.getId().equals(request.getId())) {
				if (from == null || c.call_state == from) {
					set(c, to);
				}
				return;
			}
		}
	}

	/** Every live call, or only the current one: running, else the newest ringing, else paused. */
	synchronized void fillCalls(List<sip_call_info> out, sip_call_state_filter filter) {
		if (filter == sip_call_state_filter.active) {
			for (sip_call_info c : calls) {
				out.add(c.copy());
			}
			return;
		}
		sip_call_info current = null;
		for (sip_call_state s : new sip_call_state[] { sip_call_state.running, null, sip_call_state.paused }) {
			for (sip_call_info c : calls) {
				boolean ringing = c.call_state == sip_call_state.incoming || c.call_state == sip_call_state.outgoing;
				if (s == null ? ringing : c.call_state == s) {
					current = c;
				}
			}
			if (current != null) {
				out.add(current.copy());
				return;
			}
		}
	}

	/** Starts or ends the conference server; its one session records to a file while it runs. */
	synchronized void setServer(boolean on) {
		if (on && (session == null || !session.running)) {
			session = new message_session_info();
			// with no broadcast folder configured the session records nowhere
			if (config.broadcast_directory != null) {
				session.part_video_file = new File(config.broadcast_directory, "session-" + ++seq + ".part").getPath();
				new File(session.part_video_file).delete();
			}
		}
		if (session != null) {
			session.running = on;
		}
		updateMedia();
	}

	synchronized void fillSessions(List<message_session_info> out) {
		if (session != null) {
			message_session_info s = new message_session_info();
			s.running = session.running;
			s.part_video_file = session.part_video_file;
			out.add(s);
		}
	}

	/** A captured frame: the server's session keeps it, and the display is asked to render. */
	void frame(byte[] data) {
		String file = null;
		synchronized (this) {
			if (session != null && session.running) {
				file = session.part_video_file;
			}
			if (!renderPending) {
				renderPending = true;
				thread.execute(new Runnable() {
					public void run() {
						video_display display;
						synchronized (engine.this) {
							renderPending = false;
							display = manager != null ? manager.get_video_display() : null;
						}
						if (display != null) {
							display.request_render();
						}
					}
				});
			}
		}
		if (file != null) {
			try {
				FileOutputStream out = new FileOutputStream(file, true);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				System.err.println("tidy_ua stand-in: cannot record to " + file + ": " + e);
			}
		}
	}

	synchronized void changeCamera(boolean frontFacing) {
		front = frontFacing;
		if (recording) {
			media(false);
			media(true);
		}
	}

	synchronized void restartPlayer(boolean video) {
		playing = true;
		playingVideo = video;
	}

	synchronized void stopPlayer() {
		playing = false;
	}

	/** Streamed bytes: played while the player runs; video asks the player's director to render. */
	synchronized void playerData(final ffmpeg_player player, int length) {
		if (playing && playingVideo && length > 0 && !playerRenderPending) {
			playerRenderPending = true;
			thread.execute(new Runnable() {
				public void run() {
					synchronized (engine.this) {
						playerRenderPending = false;
					}
					player.request_render();
				}
			});
		}
	}

	synchronized void playerEnd() {
		playing = false;
	}

	synchronized void stop() {
		for (sip_call_info c : new ArrayList<sip_call_info>(calls)) {
			set(c, sip_call_state.terminated);
		}
		if (session != null) {
			session.running = false;
		}
		registered = null;
		playing = false;
		updateMedia();
	}

	private void add(sip_call_info c, sip_call_state state) {
		calls.add(c);
		set(c, state);
	}

	/** Under the lock: sets the state, queues its report and drops an ended call. */
	private void set(sip_call_info c, sip_call_state state) {
		c.call_state = state;
		if (state == sip_call_state.terminated) {
			calls.remove(c);
		}
		final sip_call_info snapshot = c.copy();
		thread.execute(new Runnable() {
			public void run() {
				report(snapshot);
			}
		});
		updateMedia();
	}

	/** On the engine thread, outside the lock. */
	private void report(sip_call_info info) {
		sip_call_state_change_listener l;
		synchronized (this) {
			l = manager != null ? manager.get_state_change_listener() : null;
		}
		if (l != null) {
			try {
				l.on_state_changed(info);
			} catch (RuntimeException e) {
				// as a director's exception in the native engine: reported, and the engine goes on
				e.printStackTrace();
			}
		}
	}

	private void updateMedia() {
		boolean on = session != null && session.running;
		for (sip_call_info c : calls) {
			on |= c.call_state == sip_call_state.running;
		}
		if (on != recording) {
			media(on);
		}
	}

	/** Queues the start or the stop of recording on the engine thread. */
	private void media(final boolean on) {
		recording = on;
		final boolean facing = front;
		final int q = Math.max(0, Math.min(quality, SIZES.length - 1));
		thread.execute(new Runnable() {
			public void run() {
				video_capture capture;
				synchronized (engine.this) {
					capture = manager != null ? manager.get_video_capture() : null;
				}
				if (capture == null) {
					return;
				}
				if (!on) {
					int was;
					synchronized (engine.this) {
						was = camera;
						camera = -1;
					}
					if (was >= 0) {
						capture.stop_recording(was);
					}
					return;
				}
				VideoCameraVector cameras = new VideoCameraVector();
				capture.detect_cameras(cameras);
				VideoCamera use = null;
				for (VideoCamera c : cameras.items) {
					if (use == null || (c.front_facing == facing && use.front_facing != facing)) {
						use = c;
					}
				}
				if (use == null) {
					return;
				}
				video_capture_resolution r = new video_capture_resolution();
				capture.select_resolution(use.id, SIZES[q][0], SIZES[q][1], r);
				capture.start_recording(use.id, r.width, r.height, 15, use.orientation);
				synchronized (engine.this) {
					camera = use.id;
				}
			}
		});
	}
}
