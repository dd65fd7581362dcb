/*
 * Turns the app's call requests into calls on the native SIP controller. Each request builds a
 * sip_call_info with a fresh random UUID as its id and the peer's SIP address, then hands it to
 * the tidy_helper CallController. configure() and register() read saved settings through JsSip,
 * and they silently do nothing when the load returns null. Accept, reject and terminate fall back
 * to the engine's current call when given null. The start methods show the capture view before the
 * engine is asked to dial.
 */
package cn.x8p.skin.phone_manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.x8p.skin.gap_data.JsSip;
import cn.x8p.skin.phone.PhoneManager;
import cn.x8p.skin.phone_helper.PhoneCallInfo;
import cn.x8p.skin.phone_helper.PhoneContext;
import cn.x8p.skin.phone_helper.PhoneProfile;
import cn.x8p.skin.tidy_ua.message_session_info;
import cn.x8p.skin.tidy_ua.sip_call_info;
import cn.x8p.skin.tidy_ua.sip_call_state;
import cn.x8p.skin.tidy_ua.sip_call_type;
import cn.x8p.skin.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

public class CallController {

	private static String TAG = CallController.class.getCanonicalName();
	private Context mContext = null;
	PhoneManager mPhoneManager = null;
	cn.x8p.skin.tidy_helper.CallController ctrl = new cn.x8p.skin.tidy_helper.CallController();
	private PhoneContext mPhoneContext;

	public CallController(Context mContext, PhoneManager mPhoneManager, PhoneContext mPhoneContext) {
		this.mContext = mContext;
		this.mPhoneManager = mPhoneManager;
		this.mPhoneContext = mPhoneContext;
	}

	/**
	 * True only when the engine reports a current message session and that session is marked
	 * running; no session gives false.
	 */
	public boolean isSessionRunning() {
		message_session_info info = ctrl.getCurrentSession();
		return info != null && info.getRunning();
	}

	public byte[] getSessionVideo() {
		message_session_info info = ctrl.getCurrentSession();
		if (info == null || info.getPart_video_file() == null)
			return null;
		File file = new File(info.getPart_video_file());
		if (!file.isFile())
			return null;
		// Only files of 10,000 to 5,000,000 bytes are read; a 4 MB clip is returned, while an 8 KB
		// one gives null.
		if (file.length() < 10 * 1000 || file.length() > 5 * 1000 * 1000) {
			return null;
		}
		Log.w(TAG, "getSessionVideo c");
		InputStream is = null;
		byte[] b = null;
		try {
			is = new FileInputStream(file);
			// On an open or read failure the exception is printed and b stays null, so callers get
			// null just as they do for a missing file.
			b = FileUtil.read(is);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Asks the engine whether the profile's SIP address is registered, wrapping the address in a
	 * sip_call_info with a new random id.
	 */
	public boolean hasRegistered(Context context, PhoneProfile me) {
		sip_call_info info = new sip_call_info();
		UUID id = UUID.randomUUID();
		info.setId(id.toString());
		info.setRemote_address(me.sipAddress);
		return ctrl.has_registered(info);
	}

	public void register(Context context, PhoneProfile me) {
		sip_call_info info = new sip_call_info();
		UUID id = UUID.randomUUID();
		info.setId(id.toString());
		info.setRemote_address(me.sipAddress);

		ctrl.register(info);
	}

	public void configure() {

		JsSip.SipConfig p = JsSip.SipConfig.load(mContext);
		if (p != null)
			_configure(p);
	}

	/**
	 * Turns the stored proxy and STUN settings into host and port pairs, prepares the Broadcasts
	 * directory, configures the engine and then resets the receiver dispatcher.
	 */
	private void _configure(JsSip.SipConfig config) {
		cn.x8p.skin.tidy_helper.CallController ctrl = new cn.x8p.skin.tidy_helper.CallController();

		String sip_proxy_ip;
		int sip_proxy_port;
		String[] parts = config.sip_general.default_proxy.split(":");
		sip_proxy_ip = parts[0];
		if (parts.length > 1) {
			sip_proxy_port = Integer.parseInt(parts[1]);
		} else {
			sip_proxy_port = 5060;
		}

		String stun_server_ip;
		int stun_server_port;
		// Same parsing for the STUN server, with 3478 as the default port when none is given.
		parts = config.net.stun_server.split(":");
		stun_server_ip = parts[0];
		if (parts.length > 1) {
			stun_server_port = Integer.parseInt(parts[1]);
		} else {
			stun_server_port = 3478;
		}

		File externalDir;
		externalDir = new File(Environment.getExternalStorageDirectory(), "");
		File path = new File(externalDir, "Broadcasts");
		// A SecurityException is logged and not rethrown; the absolute path is passed to the
		// engine whether or not the directory was created.
		try {
			path.mkdirs();
		} catch (SecurityException e) {
			Log.e(TAG, "unable to write on the sd card ");
		}

		ctrl.configure(sip_proxy_ip, sip_proxy_port, stun_server_ip, stun_server_port, path.getAbsolutePath());
		// UDP is used only when a positive UDP port is configured; for example, 5060 gives true
		// and 0 gives false.
		mPhoneContext.mUseUdp = config.sip.sip_udp_port > 0;
		mPhoneManager.getReceiverDispatcher().reset();
	}

	public void register() {

		// Nothing is registered when no saved account loads.
		JsSip.SipAccount p = JsSip.SipAccount.load(mContext);
		if (p != null) {
			PhoneProfile me = buildPhoneProfile(p.userid, p.username, p.password, p.realm, p.proxy, p.sip_address);
			_register(mContext, me);
		}
	}

	private void _register(Context context, PhoneProfile me) {
		sip_call_info info = new sip_call_info();
		UUID id = UUID.randomUUID();
		info.setId(id.toString());
		info.setRemote_address(me.sipAddress);

		ctrl.register(info);

	}

	public void startConferenceServer() {
		boolean video = false;
		// The server starts audio-only: the capture view is shown with video off.
		mPhoneManager.getUiController().showCaptureView(video);
		ctrl.startConferenceServer();
	}

	public void terminateConferenceServer() {
		ctrl.terminateConferenceServer();
	}

	public PhoneCallInfo startCall(PhoneProfile peer) {
		// Ordinary calls show the capture view with video on, unlike the conference join and watch
		// paths.
		boolean video = true;
		mPhoneManager.getUiController().showCaptureView(video);

		sip_call_info info = new sip_call_info();
		UUID id = UUID.randomUUID();
		info.setId(id.toString());
		info.setRemote_address(peer.sipAddress);

		ctrl.startCall(info);

		return null;
	}

	public PhoneCallInfo startJoinConference(PhoneProfile peer) {
		boolean video = false;
		mPhoneManager.getUiController().showCaptureView(video);

		sip_call_info info = new sip_call_info();
		UUID id = UUID.randomUUID();
		info.setId(id.toString());
		info.setRemote_address(peer.sipAddress);

		ctrl.startJoinConference(info);

		return null;
	}

	public PhoneCallInfo startWatchConference(PhoneProfile peer) {
		boolean video = false;
		mPhoneManager.getUiController().showCaptureView(video);

		sip_call_info info = new sip_call_info();
		UUID id = UUID.randomUUID();
		info.setId(id.toString());
		info.setRemote_address(peer.sipAddress);

		ctrl.startWatchConference(info);

		return null;
	}

	public void buildCall(PhoneCallInfo call) {

	}

	public void setCallHandleMode(JsSip.CallHandleMode m) {
		// Stored on the shared PhoneContext, so every holder of that context sees the new mode.
		mPhoneContext.handle_mode = m;
	}

	public void accept(PhoneCallInfo call) {
		// A null call means the engine's current call; if there is none either, nothing is
		// accepted.
		sip_call_info info;
		if (call != null) {
			info = PhoneCallInfo.convert(call);
		} else {
			info = ctrl.getCurrentCall();
		}
		if (info != null) {
			// Video capture is shown only when the remote side's type is sip_call_type.call.
			boolean video_state = info.getRemote_type() == sip_call_type.call;
			mPhoneManager.getUiController().showCaptureView(video_state);

			ctrl.acceptCall(info);
		}
	}

	public void reject(PhoneCallInfo call) {
		sip_call_info info;
		if (call != null) {
			info = PhoneCallInfo.convert(call);
		} else {
			info = ctrl.getCurrentCall();
		}
		if (info != null)
			ctrl.rejectCall(info);
	}

	public void terminate(PhoneCallInfo call) {
		sip_call_info info;
		if (call != null) {
			info = PhoneCallInfo.convert(call);
		} else {
			info = ctrl.getCurrentCall();
		}
		if (info != null)
			ctrl.terminateCall(info);

	}

	public void transfer(PhoneCallInfo call, String otherSipUserId) {

	}

	public PhoneProfile buildPhoneProfile(String userid, String username, String password, String realm, String proxy, String sipAddress) {
		PhoneProfile p = new PhoneProfile();
		p.userName = username;
		p.password = password;
		p.domain = realm;
		p.proxy = proxy;
		p.sipAddress = sipAddress;
		return p;
	}

	public PhoneCallInfo findCurrentCall() {
		// noop
		return null;
	}

	/**
	 * A null call is reported as paused.
	 */
	public boolean isCallPaused(PhoneCallInfo call) {
		if (call != null) {
			sip_call_info info = PhoneCallInfo.convert(call);

			return info.getCall_state() == sip_call_state.paused;

		}
		return true;
	}

	public void pause(PhoneCallInfo call) {
		sip_call_info info = PhoneCallInfo.convert(call);
		ctrl.pauseCall(info);

	}

	/**
	 * Copies each engine call into a PhoneCallInfo; an empty engine list gives an empty array.
	 */
	public PhoneCallInfo[] getCalls() {
		List<sip_call_info> infos = ctrl.getCalls();
		List<PhoneCallInfo> calls = new ArrayList<PhoneCallInfo>();
		for (sip_call_info info : infos) {
			PhoneCallInfo call = PhoneCallInfo.convert(info);
			calls.add(call);
		}
		return calls.toArray(new PhoneCallInfo[0]);
	}

	public void resume(PhoneCallInfo call) {
		sip_call_info info = PhoneCallInfo.convert(call);
		ctrl.resumeCall(info);

	}

	/**
	 * Takes the raw address string instead of a profile, but builds the same kind of request with
	 * a new random id.
	 */
	public void unregister(String me) {
		sip_call_info info = new sip_call_info();
		UUID id = UUID.randomUUID();
		info.setId(id.toString());
		info.setRemote_address(me);
		ctrl.unregister(info);
	}

	/**
	 * Linear scan over a fresh getCalls() snapshot, returning the first exact, case-sensitive
	 * address match, or null.
	 */
	public PhoneCallInfo findCallByRemoteSipAddress(String remoteSipAddress) {
		PhoneCallInfo[] calls = getCalls();
		for (PhoneCallInfo call : calls) {
			if (call.getRemoteSipAddress().equals(remoteSipAddress))
				return call;
		}
		return null;
	}

	Timer mTimer = new Timer("CallController scheduler");
	String lastRemoteUri = null;
}
