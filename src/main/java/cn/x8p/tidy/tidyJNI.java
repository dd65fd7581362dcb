/*
 * Declares the Java-to-native boundary for a call and media engine, in which every member is
 * static and no instance state is kept. Native methods take an object's raw address as a long,
 * usually followed by its Java wrapper, and run the matching native operation. The public
 * SwigDirector methods go the other way: native code calls them with a Java wrapper, they call
 * that object's overridable method, and any object result is turned back into an address. Media
 * bytes cross in both directions: put_data pushes captured audio and video down, while write and
 * callbacks such as on_state_changed deliver playback data and call events up. The static
 * initializer runs module setup before any member can be used.
 */
package cn.x8p.tidy;

public class tidyJNI {
	static {
		swig_module_init();
	}

	/**
	 * Takes no object address, so it is a plain static native accessor. The long it returns is a
	 * raw native address that must be wrapped in a TalkManager before use.
	 */
	public final static native long TalkManager_getInstance();

	/**
	 * Like every TalkManager getter here, it returns a raw address, not a Java object. The wrapper
	 * is passed next to its own address so it stays reachable while the native call runs.
	 */
	public final static native long TalkManager_get_sua_call_controller(long jarg1,
			TalkManager jarg1_);

	public final static native long TalkManager_getVideoCapture(long jarg1,
			TalkManager jarg1_);

	public final static native long TalkManager_getVideoDisplay(long jarg1,
			TalkManager jarg1_);

	public final static native long TalkManager_getAudioCapture(long jarg1,
			TalkManager jarg1_);

	public final static native long TalkManager_getAudioPlay(long jarg1, TalkManager jarg1_);

	public final static native long TalkManager_getSound(long jarg1, TalkManager jarg1_);

	public final static native long TalkManager_get_state_change_listener(long jarg1,
			TalkManager jarg1_);

	public final static native int TalkManager_get_sdk_version(long jarg1,
			TalkManager jarg1_);

	public final static native boolean TalkManager_nativeHasNeon(long jarg1,
			TalkManager jarg1_);

	public final static native boolean TalkManager_nativeHasZrtp(long jarg1,
			TalkManager jarg1_);

	/**
	 * Takes both the address and its wrapper, as the getters do. Note the asymmetry: getInstance
	 * needs no argument, while this setter needs an existing object.
	 */
	public final static native void TalkManager_setInstance(long jarg1,
			TalkManager jarg1_);

	/**
	 * restart and stop return nothing and report no failure to Java, so any native error stays on
	 * the native side.
	 */
	public final static native void TalkManager_restart(long jarg1, TalkManager jarg1_);

	public final static native void TalkManager_stop(long jarg1, TalkManager jarg1_);

	/**
	 * Allocates a native TalkManager and returns its address. The caller becomes responsible for
	 * releasing it through delete_TalkManager.
	 */
	public final static native long new_TalkManager();

	/**
	 * Frees the native object at that address. It must be called at most once for each address,
	 * because freeing the same C++ object twice is undefined behaviour.
	 */
	public final static native void delete_TalkManager(long jarg1);

	/**
	 * Takes the Java object itself rather than only its address. The boolean chooses whether the
	 * native side or the Java wrapper is responsible for the object's lifetime.
	 */
	public final static native void TalkManager_change_ownership(TalkManager jarg1,
			long jarg2, boolean jarg3);

	/**
	 * Binds the Java object to its native counterpart, so virtual calls made in native code are
	 * routed to the SwigDirector methods of this class. Without this link, native code would use
	 * only its own implementations.
	 */
	public final static native void TalkManager_director_connect(TalkManager jarg1,
			long jarg2, boolean jarg3, boolean jarg4);

	// Director callbacks: native code calls these to reach the Java overrides.
	public static long SwigDirector_TalkManager_getAudioCapture(TalkManager jself) {
		// Only the address crosses back to native code. The Java wrapper returned by the override
		// is not retained here, so keeping it reachable while native code uses the address is the
		// override's job.
		return AudioCapture.getCPtr(jself.getAudioCapture());
	}

	public static long SwigDirector_TalkManager_getAudioPlay(TalkManager jself) {
		return AudioPlay.getCPtr(jself.getAudioPlay());
	}

	public static long SwigDirector_TalkManager_getVideoCapture(TalkManager jself) {
		return VideoCapture.getCPtr(jself.getVideoCapture());
	}

	public static long SwigDirector_TalkManager_getVideoDisplay(TalkManager jself) {
		return VideoDisplay.getCPtr(jself.getVideoDisplay());
	}

	public static long SwigDirector_TalkManager_getSound(TalkManager jself) {
		return Sound.getCPtr(jself.getSound());
	}

	public static long SwigDirector_TalkManager_get_state_change_listener(
			TalkManager jself) {
		// Hands native code the listener address that the Java override supplies. Native code
		// later fires state changes on that object through the on_state_changed callback further
		// down.
		return sua_call_state_change_listener.getCPtr(jself.get_state_change_listener());
	}

	/**
	 * A primitive result needs no conversion, so the override's int passes straight through,
	 * unlike the object getters above, which go through getCPtr.
	 */
	public static int SwigDirector_TalkManager_get_sdk_version(TalkManager jself) {
		return jself.get_sdk_version();
	}

	/**
	 * Pushes captured audio bytes from Java into the native object. The audio moves the opposite
	 * way to AudioPlay_write, where native code hands bytes to Java.
	 */
	public final static native void AudioCapture_put_data(long jarg1,
			AudioCapture jarg1_, byte[] jarg2);

	/**
	 * start and stop are driven from native code. The Java override receives only the call and no
	 * arguments, and it is expected to feed data back through put_data.
	 */
	public static void SwigDirector_AudioCapture_start(AudioCapture jself) {
		jself.start();
	}

	public static void SwigDirector_AudioCapture_stop(AudioCapture jself) {
		jself.stop();
	}

	public final static native long new_AudioCapture();

	public final static native void delete_AudioCapture(long jarg1);

	public final static native void AudioCapture_change_ownership(AudioCapture jarg1,
			long jarg2, boolean jarg3);

	public final static native void AudioCapture_director_connect(AudioCapture jarg1,
			long jarg2, boolean jarg3, boolean jarg4);

	/**
	 * Forward entry that runs the native AudioCapture start directly, with no dispatch to a Java
	 * override.
	 */
	public final static native void AudioCapture_start(long jarg1, AudioCapture jarg1_);

	public final static native void AudioCapture_stop(long jarg1, AudioCapture jarg1_);

	public static void SwigDirector_AudioPlay_start(AudioPlay jself) {
		jself.start();
	}

	/**
	 * Native code delivers the playback bytes here as a Java byte array, and the override receives
	 * the same array reference that native code passed.
	 */
	public static void SwigDirector_AudioPlay_write(AudioPlay jself,
			byte[] jarg1) {
		jself.write(jarg1);
	}

	public static void SwigDirector_AudioPlay_stop(AudioPlay jself) {
		jself.stop();
	}

	public final static native long new_AudioPlay();

	public final static native void delete_AudioPlay(long jarg1);

	public final static native void AudioPlay_change_ownership(AudioPlay jarg1,
			long jarg2, boolean jarg3);

	public final static native void AudioPlay_director_connect(AudioPlay jarg1,
			long jarg2, boolean jarg3, boolean jarg4);

	public final static native void AudioPlay_start(long jarg1, AudioPlay jarg1_);

	public final static native void AudioPlay_write(long jarg1, AudioPlay jarg1_,
			byte[] jarg2);

	public final static native void AudioPlay_stop(long jarg1, AudioPlay jarg1_);

	/**
	 * Java asks native code to draw, and native code in turn asks Java to schedule drawing through
	 * request_render. The two directions form a request and fulfil loop.
	 */
	public final static native void VideoDisplay_render(long jarg1,
			VideoDisplay jarg1_);

	public static void SwigDirector_VideoDisplay_request_render(
			VideoDisplay jself) {
		jself.request_render();
	}

	/**
	 * Passes two ints for the new size straight through, with no range check on the Java side, so
	 * zero or negative values reach native code unchanged.
	 */
	public final static native void VideoDisplay_change_size(long jarg1,
			VideoDisplay jarg1_, int jarg2, int jarg3);

	public final static native long new_VideoDisplay();

	public final static native void delete_VideoDisplay(long jarg1);

	public final static native void VideoDisplay_change_ownership(VideoDisplay jarg1,
			long jarg2, boolean jarg3);

	public final static native void VideoDisplay_director_connect(VideoDisplay jarg1,
			long jarg2, boolean jarg3, boolean jarg4);

	public final static native void VideoDisplay_request_render(long jarg1,
			VideoDisplay jarg1_);

	/**
	 * Java to native path for captured video frames, mirroring the byte-array hand-off in
	 * AudioCapture_put_data.
	 */
	public final static native void VideoCapture_put_data(long jarg1,
			VideoCapture jarg1_, byte[] jarg2);

	/**
	 * Forwards five ints to the Java override unchanged and in the same order. Their meaning is
	 * set by native caller and override together.
	 */
	public static void SwigDirector_VideoCapture_start_recording(
			VideoCapture jself, int jarg1, int jarg2, int jarg3, int jarg4, int jarg5) {
		jself.start_recording(jarg1, jarg2, jarg3, jarg4, jarg5);
	}

	public static void SwigDirector_VideoCapture_stop_recording(
			VideoCapture jself, int jarg1) {
		jself.stop_recording(jarg1);
	}

	public static void SwigDirector_VideoCapture_auto_focus(
			VideoCapture jself, int jarg1) {
		jself.auto_focus(jarg1);
	}

	public static void SwigDirector_VideoCapture_select_resolution(
			VideoCapture jself, int jarg1, int jarg2, int jarg3, long jarg4) {
		// The native vector arrives as an address and is wrapped with ownership false, so this
		// wrapper never frees it and the native caller keeps control of its lifetime.
		jself.select_resolution(jarg1, jarg2, jarg3, new IntVector(jarg4, false));
	}

	public static void SwigDirector_VideoCapture_set_preview_display_surface(
			VideoCapture jself, int jarg1, int jarg2) {
		jself.set_preview_display_surface(jarg1, jarg2);
	}

	public final static native void VideoCapture_auto_focus(long jarg1,
			VideoCapture jarg1_, int jarg2);

	/**
	 * The vector is passed both as an address and as its wrapper, so the wrapper cannot be
	 * collected while the native call uses the vector.
	 */
	public final static native void VideoCapture_select_resolution(long jarg1,
			VideoCapture jarg1_, int jarg2, int jarg3, int jarg4, long jarg5,
			IntVector jarg5_);

	public final static native void VideoCapture_set_preview_display_surface(long jarg1,
			VideoCapture jarg1_, int jarg2, int jarg3);

	/**
	 * Only a boolean is passed to change the camera, so no camera id is supplied from Java.
	 */
	public final static native void VideoCapture_change_camera(long jarg1,
			VideoCapture jarg1_, boolean jarg2);

	public final static native void VideoCapture_start_recording(long jarg1,
			VideoCapture jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6);

	public final static native void VideoCapture_stop_recording(long jarg1,
			VideoCapture jarg1_, int jarg2);

	public static void SwigDirector_VideoCapture_detect_cameras(
			VideoCapture jself, long jarg1) {
		// Native code passes its camera list as a non-owning wrapper, and the override fills or
		// reads that same native vector in place.
		jself.detect_cameras(new VideoCameraVector(jarg1, false));
	}

	public final static native void VideoCapture_detect_cameras(long jarg1,
			VideoCapture jarg1_, long jarg2, VideoCameraVector jarg2_);

	public final static native long new_VideoCapture();

	public final static native void delete_VideoCapture(long jarg1);

	public final static native void VideoCapture_change_ownership(VideoCapture jarg1,
			long jarg2, boolean jarg3);

	public final static native void VideoCapture_director_connect(VideoCapture jarg1,
			long jarg2, boolean jarg3, boolean jarg4);

	public final static native long new_VideoCamera();

	public final static native void delete_VideoCamera(long jarg1);

	/**
	 * Each VideoCamera field has a get/set pair that reads or writes native memory directly, so
	 * there is no Java-side copy that could go stale.
	 */
	public final static native void VideoCamera_id_set(long jarg1, VideoCamera jarg1_,
			int jarg2);

	public final static native int VideoCamera_id_get(long jarg1, VideoCamera jarg1_);

	public final static native void VideoCamera_frontFacing_set(long jarg1,
			VideoCamera jarg1_, boolean jarg2);

	public final static native boolean VideoCamera_frontFacing_get(long jarg1,
			VideoCamera jarg1_);

	public final static native void VideoCamera_orientation_set(long jarg1,
			VideoCamera jarg1_, int jarg2);

	public final static native int VideoCamera_orientation_get(long jarg1,
			VideoCamera jarg1_);

	/**
	 * The two overloads are a no-argument constructor (_0) and one that takes a long (_1). Both
	 * return the address of a new native vector, which delete_VideoCameraVector must later free.
	 */
	public final static native long new_VideoCameraVector__SWIG_0();

	public final static native long new_VideoCameraVector__SWIG_1(long jarg1);

	/**
	 * size and capacity come back as long while get and set take an int index, so counts above
	 * Integer.MAX_VALUE cannot be indexed from Java.
	 */
	public final static native long VideoCameraVector_size(long jarg1,
			VideoCameraVector jarg1_);

	public final static native long VideoCameraVector_capacity(long jarg1,
			VideoCameraVector jarg1_);

	public final static native void VideoCameraVector_reserve(long jarg1,
			VideoCameraVector jarg1_, long jarg2);

	public final static native boolean VideoCameraVector_isEmpty(long jarg1,
			VideoCameraVector jarg1_);

	public final static native void VideoCameraVector_clear(long jarg1,
			VideoCameraVector jarg1_);

	/**
	 * An element is passed by address together with its wrapper, which keeps the element reachable
	 * during the call.
	 */
	public final static native void VideoCameraVector_add(long jarg1,
			VideoCameraVector jarg1_, long jarg2, VideoCamera jarg2_);

	/**
	 * Returns the element's address rather than a Java object, and the caller must wrap it.
	 */
	public final static native long VideoCameraVector_get(long jarg1,
			VideoCameraVector jarg1_, int jarg2);

	public final static native void VideoCameraVector_set(long jarg1,
			VideoCameraVector jarg1_, int jarg2, long jarg3, VideoCamera jarg3_);

	public final static native void delete_VideoCameraVector(long jarg1);

	/**
	 * These frees exist for IntVector, DoubleVector and StringVector, each of which has its
	 * constructors and accessors declared further down.
	 */
	public final static native void delete_IntVector(long jarg1);

	public final static native void delete_DoubleVector(long jarg1);

	public final static native void delete_StringVector(long jarg1);

	public static void SwigDirector_sua_call_state_change_listener_on_state_changed(
			sua_call_state_change_listener jself, long jarg1) {
		// Native code reports a state change with the address of a call info object. Because the
		// wrapper is non-owning, the override must not treat that object as its own to free.
		jself.on_state_changed(new sua_call_info(jarg1, false));
	}

	/**
	 * Virtual entry for the listener call. When the director link is active, it can dispatch back
	 * into the Java override above.
	 */
	public final static native void sua_call_state_change_listener_on_state_changed(
			long jarg1, sua_call_state_change_listener jarg1_, long jarg2,
			sua_call_info jarg2_);

	/**
	 * Calls the native base implementation directly, skipping director dispatch. This lets a Java
	 * override fall back to the base behaviour without the call looping back into itself.
	 */
	public final static native void sua_call_state_change_listener_on_state_changedSwigExplicitsua_call_state_change_listener(
			long jarg1, sua_call_state_change_listener jarg1_, long jarg2,
			sua_call_info jarg2_);

	public final static native long new_sua_call_state_change_listener();

	public final static native void delete_sua_call_state_change_listener(long jarg1);

	/**
	 * The listener has the same ownership and director hooks as the media types, which is what
	 * lets a Java subclass receive state changes.
	 */
	public final static native void sua_call_state_change_listener_change_ownership(
			sua_call_state_change_listener jarg1, long jarg2, boolean jarg3);

	public final static native void sua_call_state_change_listener_director_connect(
			sua_call_state_change_listener jarg1, long jarg2, boolean jarg3,
			boolean jarg4);

	/**
	 * Unlike the director-enabled types, the controller has only forward calls plus construct and
	 * delete here, so native code runs its own implementations rather than calling into Java.
	 */
	public final static native void sua_call_controller_set_config(long jarg1,
			sua_call_controller jarg1_, long jarg2, sip_proxy_stun_config jarg2_);

	/**
	 * Each call action takes the controller plus a call info address, so a call info object must
	 * be filled in before it is passed.
	 */
	public final static native void sua_call_controller_proxy_register(long jarg1,
			sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native void sua_call_controller_proxy_unregister(long jarg1,
			sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native void sua_call_controller_proxy_ip(long jarg1,
			sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native void sua_call_controller_start_join_conference(
			long jarg1, sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native void sua_call_controller_start_watch_conference(
			long jarg1, sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native void sua_call_controller_start_call(long jarg1,
			sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native void sua_call_controller_terminate_call(long jarg1,
			sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native void sua_call_controller_accept_call(long jarg1,
			sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native void sua_call_controller_reject_call(long jarg1,
			sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native void sua_call_controller_pause_call(long jarg1,
			sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native void sua_call_controller_resume_call(long jarg1,
			sua_call_controller jarg1_, long jarg2, sua_call_info jarg2_);

	/**
	 * Passes three ints straight to native code, with no checking on the Java side.
	 */
	public final static native void sua_call_controller_set_call_handle_mode(long jarg1,
			sua_call_controller jarg1_, int jarg2, int jarg3, int jarg4);

	/**
	 * Native code fills the caller's vector in place, selected by the trailing int, so the caller
	 * creates the vector and frees it afterwards.
	 */
	public final static native void sua_call_controller_fill_calls(long jarg1,
			sua_call_controller jarg1_, long jarg2, sua_call_info_vector jarg2_,
			int jarg3);

	public final static native void sua_call_controller_set_quality(long jarg1,
			sua_call_controller jarg1_, int jarg2);

	public final static native void sua_call_controller_set_aec_enabled(long jarg1,
			sua_call_controller jarg1_, boolean jarg2);

	public final static native long new_sua_call_controller();

	public final static native void delete_sua_call_controller(long jarg1);

	/**
	 * The string fields convert between Java String and native text on every get and set, so
	 * repeated reads produce new Java strings.
	 */
	public final static native void sua_call_info_id_set(long jarg1,
			sua_call_info jarg1_, String jarg2);

	public final static native String sua_call_info_id_get(long jarg1,
			sua_call_info jarg1_);

	public final static native void sua_call_info_remote_address_set(long jarg1,
			sua_call_info jarg1_, String jarg2);

	public final static native String sua_call_info_remote_address_get(long jarg1,
			sua_call_info jarg1_);

	public final static native void sua_call_info_remote_type_set(long jarg1,
			sua_call_info jarg1_, int jarg2);

	public final static native int sua_call_info_remote_type_get(long jarg1,
			sua_call_info jarg1_);

	public final static native void sua_call_info_state_set(long jarg1,
			sua_call_info jarg1_, int jarg2);

	public final static native int sua_call_info_state_get(long jarg1,
			sua_call_info jarg1_);

	public final static native long new_sua_call_info();

	public final static native void delete_sua_call_info(long jarg1);

	/**
	 * Holds the proxy and stun addresses as strings and their ports as ints. Each field is read
	 * and written in native memory, with no port-range checking in Java.
	 */
	public final static native void sip_proxy_stun_config_sip_proxy_ip_set(long jarg1,
			sip_proxy_stun_config jarg1_, String jarg2);

	public final static native String sip_proxy_stun_config_sip_proxy_ip_get(long jarg1,
			sip_proxy_stun_config jarg1_);

	public final static native void sip_proxy_stun_config_sip_proxy_port_set(long jarg1,
			sip_proxy_stun_config jarg1_, int jarg2);

	public final static native int sip_proxy_stun_config_sip_proxy_port_get(long jarg1,
			sip_proxy_stun_config jarg1_);

	public final static native void sip_proxy_stun_config_stun_server_ip_set(long jarg1,
			sip_proxy_stun_config jarg1_, String jarg2);

	public final static native String sip_proxy_stun_config_stun_server_ip_get(
			long jarg1, sip_proxy_stun_config jarg1_);

	public final static native void sip_proxy_stun_config_stun_server_port_set(
			long jarg1, sip_proxy_stun_config jarg1_, int jarg2);

	public final static native int sip_proxy_stun_config_stun_server_port_get(long jarg1,
			sip_proxy_stun_config jarg1_);

	public final static native long new_sip_proxy_stun_config();

	public final static native void delete_sip_proxy_stun_config(long jarg1);

	/**
	 * Follows the same vector surface as VideoCameraVector: two constructors, size and capacity as
	 * long, index as int, and elements passed by address plus wrapper.
	 */
	public final static native long new_sua_call_info_vector__SWIG_0();

	public final static native long new_sua_call_info_vector__SWIG_1(long jarg1);

	public final static native long sua_call_info_vector_size(long jarg1,
			sua_call_info_vector jarg1_);

	public final static native long sua_call_info_vector_capacity(long jarg1,
			sua_call_info_vector jarg1_);

	public final static native void sua_call_info_vector_reserve(long jarg1,
			sua_call_info_vector jarg1_, long jarg2);

	public final static native boolean sua_call_info_vector_isEmpty(long jarg1,
			sua_call_info_vector jarg1_);

	public final static native void sua_call_info_vector_clear(long jarg1,
			sua_call_info_vector jarg1_);

	public final static native void sua_call_info_vector_add(long jarg1,
			sua_call_info_vector jarg1_, long jarg2, sua_call_info jarg2_);

	public final static native long sua_call_info_vector_get(long jarg1,
			sua_call_info_vector jarg1_, int jarg2);

	public final static native void sua_call_info_vector_set(long jarg1,
			sua_call_info_vector jarg1_, int jarg2, long jarg3, sua_call_info jarg3_);

	public final static native void delete_sua_call_info_vector(long jarg1);

	/**
	 * The favourite sample rate and buffer size are pushed down as plain ints, unvalidated in
	 * Java.
	 */
	public final static native void Sound_setDeviceFavoriteSampleRate(long jarg1,
			Sound jarg1_, int jarg2);

	public final static native void Sound_setDeviceFavoriteBufferSize(long jarg1,
			Sound jarg1_, int jarg2);

	/**
	 * Takes three strings followed by three ints per device description, passed through in this
	 * order.
	 */
	public final static native void Sound_addSoundDeviceDescription(long jarg1,
			Sound jarg1_, String jarg2, String jarg3, String jarg4, int jarg5, int jarg6,
			int jarg7);

	public static int SwigDirector_Sound_get_MinBufferSize(Sound jself,
			int jarg1, int jarg2, int jarg3) {
		// Native code asks the Java override for the minimum buffer size from three int inputs and
		// uses the int it returns directly.
		return jself.get_MinBufferSize(jarg1, jarg2, jarg3);
	}

	public static int SwigDirector_Sound_get_NativeOutputSampleRate(
			Sound jself, int jarg1) {
		return jself.get_NativeOutputSampleRate(jarg1);
	}

	public static int SwigDirector_Sound_get_AudioSessionId(Sound jself) {
		return jself.get_AudioSessionId();
	}

	public static void SwigDirector_Sound_routeAudioToSpeaker(Sound jself) {
		jself.routeAudioToSpeaker();
	}

	/**
	 * Passes the string unchanged to the Java override.
	 */
	public static void SwigDirector_Sound_a(Sound jself, String jarg1) {
		jself.a(jarg1);
	}

	public static void SwigDirector_Sound_b(Sound jself, long jarg1,
			long jarg2) {
		// Both native vectors are wrapped as non-owning, so the override may read or fill them but
		// must not free them.
		jself.b(new IntVector(jarg1, false), new StringVector(jarg2, false));
	}

	public static void SwigDirector_Sound_c(Sound jself, long jarg1,
			String jarg2) {
		// Same non-owning wrapping as above, this time for a single IntVector plus a string.
		jself.c(new IntVector(jarg1, false), jarg2);
	}

	/**
	 * Raw byte arrays are handed from native code to the Java override, as with AudioPlay write.
	 */
	public static void SwigDirector_Sound_pi(Sound jself, byte[] jarg1) {
		jself.pi(jarg1);
	}

	public static void SwigDirector_Sound_c3(Sound jself, byte[] jarg1) {
		jself.c3(jarg1);
	}

	/**
	 * Forward entries matching the Sound callbacks above. Each runs the native implementation for
	 * that method.
	 */
	public final static native int Sound_get_MinBufferSize(long jarg1, Sound jarg1_,
			int jarg2, int jarg3, int jarg4);

	public final static native int Sound_get_NativeOutputSampleRate(long jarg1,
			Sound jarg1_, int jarg2);

	public final static native int Sound_get_AudioSessionId(long jarg1, Sound jarg1_);

	public final static native void Sound_routeAudioToSpeaker(long jarg1, Sound jarg1_);

	public final static native void Sound_a(long jarg1, Sound jarg1_, String jarg2);

	public final static native void Sound_b(long jarg1, Sound jarg1_, long jarg2,
			IntVector jarg2_, long jarg3, StringVector jarg3_);

	public final static native void Sound_c(long jarg1, Sound jarg1_, long jarg2,
			IntVector jarg2_, String jarg3);

	public final static native void Sound_pi(long jarg1, Sound jarg1_, byte[] jarg2);

	public final static native void Sound_c3(long jarg1, Sound jarg1_, byte[] jarg2);

	/**
	 * a2, c2, d2 and b2 exist only as forward calls, with no SwigDirector counterpart here, so
	 * native code cannot route them to Java overrides.
	 */
	public final static native void Sound_a2(long jarg1, Sound jarg1_, String jarg2);

	/**
	 * Takes a plain Java int array, whereas c uses a native IntVector, so no vector wrapper is
	 * needed for this call.
	 */
	public final static native void Sound_c2(long jarg1, Sound jarg1_, int[] jarg2,
			String jarg3);

	/**
	 * Returns a boolean computed on the native side from the boolean argument.
	 */
	public final static native boolean Sound_d2(long jarg1, Sound jarg1_, boolean jarg2);

	public final static native void Sound_b2(long jarg1, Sound jarg1_, long jarg2,
			IntVector jarg2_, long jarg3, StringVector jarg3_);

	public final static native long new_Sound();

	public final static native void delete_Sound(long jarg1);

	public final static native void Sound_change_ownership(Sound jarg1, long jarg2,
			boolean jarg3);

	public final static native void Sound_director_connect(Sound jarg1, long jarg2,
			boolean jarg3, boolean jarg4);

	/**
	 * Creates a native int vector, either empty (_0) or through the overload that takes a long
	 * (_1). Either way the result must be released with delete_IntVector.
	 */
	public final static native long new_IntVector__SWIG_0();

	public final static native long new_IntVector__SWIG_1(long jarg1);

	public final static native long IntVector_size(long jarg1, IntVector jarg1_);

	public final static native long IntVector_capacity(long jarg1, IntVector jarg1_);

	public final static native void IntVector_reserve(long jarg1, IntVector jarg1_,
			long jarg2);

	public final static native boolean IntVector_isEmpty(long jarg1, IntVector jarg1_);

	public final static native void IntVector_clear(long jarg1, IntVector jarg1_);

	/**
	 * Elements are Java ints copied in and out by value, unlike the object vectors, which pass
	 * element addresses.
	 */
	public final static native void IntVector_add(long jarg1, IntVector jarg1_, int jarg2);

	public final static native int IntVector_get(long jarg1, IntVector jarg1_, int jarg2);

	public final static native void IntVector_set(long jarg1, IntVector jarg1_, int jarg2,
			int jarg3);

	/**
	 * Same shape as IntVector, with double elements.
	 */
	public final static native long new_DoubleVector__SWIG_0();

	public final static native long new_DoubleVector__SWIG_1(long jarg1);

	public final static native long DoubleVector_size(long jarg1, DoubleVector jarg1_);

	public final static native long DoubleVector_capacity(long jarg1, DoubleVector jarg1_);

	public final static native void DoubleVector_reserve(long jarg1, DoubleVector jarg1_,
			long jarg2);

	public final static native boolean DoubleVector_isEmpty(long jarg1,
			DoubleVector jarg1_);

	public final static native void DoubleVector_clear(long jarg1, DoubleVector jarg1_);

	public final static native void DoubleVector_add(long jarg1, DoubleVector jarg1_,
			double jarg2);

	public final static native double DoubleVector_get(long jarg1, DoubleVector jarg1_,
			int jarg2);

	public final static native void DoubleVector_set(long jarg1, DoubleVector jarg1_,
			int jarg2, double jarg3);

	/**
	 * Same shape again, with String elements, which are converted on each add, get and set.
	 */
	public final static native long new_StringVector__SWIG_0();

	public final static native long new_StringVector__SWIG_1(long jarg1);

	public final static native long StringVector_size(long jarg1, StringVector jarg1_);

	public final static native long StringVector_capacity(long jarg1, StringVector jarg1_);

	public final static native void StringVector_reserve(long jarg1, StringVector jarg1_,
			long jarg2);

	public final static native boolean StringVector_isEmpty(long jarg1,
			StringVector jarg1_);

	public final static native void StringVector_clear(long jarg1, StringVector jarg1_);

	public final static native void StringVector_add(long jarg1, StringVector jarg1_,
			String jarg2);

	public final static native String StringVector_get(long jarg1, StringVector jarg1_,
			int jarg2);

	public final static native void StringVector_set(long jarg1, StringVector jarg1_,
			int jarg2, String jarg3);

	/**
	 * Native setup for the module, called only from the static initializer. The class loads no
	 * library itself, so the native library must already be loaded before this class initializes,
	 * or the call fails with UnsatisfiedLinkError.
	 */
	private final static native void swig_module_init();
}
