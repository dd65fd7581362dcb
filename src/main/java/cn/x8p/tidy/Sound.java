/*
 * Java handle for a native sound object. Its methods report buffer and sample-rate values, route
 * audio, record device settings and forward byte, string and vector data to native code. Vector
 * arguments go across as their native pointer plus the wrapper itself. The public constructor owns
 * the native object and links it back to this instance.
 */
package cn.x8p.tidy;

public class Sound {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected Sound(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Sound obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native object only while owned; zeroing the pointer makes later calls and finalize
   * harmless.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_Sound(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Ownership is cleared first so the following delete drops the pointer without freeing the
   * native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    tidyJNI.Sound_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tidyJNI.Sound_change_ownership(this, swigCPtr, true);
  }
  
  /**
   * The three ints go to native code unchanged and its int result is returned.
   */
  public int get_MinBufferSize(int x, int y, int z) {
    return tidyJNI.Sound_get_MinBufferSize(swigCPtr, this, x, y, z);
  }
  
  public int get_NativeOutputSampleRate(int x) {
    return tidyJNI.Sound_get_NativeOutputSampleRate(swigCPtr, this, x);
  }
  
  public int get_AudioSessionId() {
    return tidyJNI.Sound_get_AudioSessionId(swigCPtr, this);
  }
  
  public void routeAudioToSpeaker() {
    tidyJNI.Sound_routeAudioToSpeaker(swigCPtr, this);
  }
  
  /**
   * Value is stored on the native side; nothing is kept in this wrapper.
   */
  public void setDeviceFavoriteSampleRate(int samplerate) {
    tidyJNI.Sound_setDeviceFavoriteSampleRate(swigCPtr, this, samplerate);
  }
  
  public void setDeviceFavoriteBufferSize(int bufferSize) {
    tidyJNI.Sound_setDeviceFavoriteBufferSize(swigCPtr, this, bufferSize);
  }
  
  /**
   * Strings and ints are forwarded as given, with no checks on this side.
   */
  public void addSoundDeviceDescription(String manufacturer, String model, String platform, int flags, int delay, int recommended_rate) {
    tidyJNI.Sound_addSoundDeviceDescription(swigCPtr, this, manufacturer, model, platform, flags, delay, recommended_rate);
  }
  
  public void a(String name) {
    tidyJNI.Sound_a(swigCPtr, this, name);
  }
  
  /**
   * Each vector is sent as its native pointer plus the wrapper; a null vector becomes pointer 0.
   */
  public void b(IntVector ids, StringVector names) {
    tidyJNI.Sound_b(swigCPtr, this, IntVector.getCPtr(ids), ids, StringVector.getCPtr(names), names);
  }
  
  public void c(IntVector ids, String name) {
    tidyJNI.Sound_c(swigCPtr, this, IntVector.getCPtr(ids), ids, name);
  }
  
  /**
   * The byte array is handed to native code directly, without a vector wrapper.
   */
  public void pi(byte[] bianary_data) {
    tidyJNI.Sound_pi(swigCPtr, this, bianary_data);
  }
  
  public void a2(String name) {
    tidyJNI.Sound_a2(swigCPtr, this, name);
  }
  
  public void b2(IntVector ids, StringVector names) {
    tidyJNI.Sound_b2(swigCPtr, this, IntVector.getCPtr(ids), ids, StringVector.getCPtr(names), names);
  }
  
  /**
   * Unlike c, the ids arrive as a plain Java int array rather than an IntVector.
   */
  public void c2(int[] ids, String name) {
    tidyJNI.Sound_c2(swigCPtr, this, ids, name);
  }
  
  /**
   * Returns whatever boolean the native call produces for the given flag.
   */
  public boolean d2(boolean enable) {
    return tidyJNI.Sound_d2(swigCPtr, this, enable);
  }
  
  public void c3(byte[] bianary_data) {
    tidyJNI.Sound_c3(swigCPtr, this, bianary_data);
  }
  
  /**
   * Creates an owned native object, then registers this instance with it.
   */
  public Sound() {
    this(tidyJNI.new_Sound(), true);
    tidyJNI.Sound_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
}
