/*
 * Entry point to a native talk engine that hands out the audio, video and sound objects plus call
 * state and controller objects. Getters wrap native pointers in new, non-owning Java objects, or
 * return null for pointer 0. A shared instance lives on the native side and is read and replaced
 * through the static methods. The public constructor creates an owned engine linked back to this
 * instance.
 */
package cn.x8p.tidy;

public class TalkManager {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected TalkManager(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(TalkManager obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native engine only when this wrapper owns it; the instance from getInstance does
   * not.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_TalkManager(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    tidyJNI.TalkManager_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tidyJNI.TalkManager_change_ownership(this, swigCPtr, true);
  }
  
  /**
   * Each call builds a fresh non-owning wrapper, so two calls give distinct Java objects over the
   * same native pointer, and deleting one never frees the engine.
   */
  public static TalkManager getInstance() {
    long cPtr = tidyJNI.TalkManager_getInstance();
    return (cPtr == 0) ? null : new TalkManager(cPtr, false);
  }
  
  public static void setInstance(TalkManager instance) {
    // Passing null sends pointer 0 to the native setter.
    tidyJNI.TalkManager_setInstance(TalkManager.getCPtr(instance), instance);
  }
  
  public TalkManager() {
    // Owned native engine, then registered with this Java instance.
    this(tidyJNI.new_TalkManager(), true);
    tidyJNI.TalkManager_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  public AudioCapture getAudioCapture() {
    // A new non-owning wrapper is made per call; pointer 0 gives null.
    long cPtr = tidyJNI.TalkManager_getAudioCapture(swigCPtr, this);
    return (cPtr == 0) ? null : new AudioCapture(cPtr, false);
  }
  
  public AudioPlay getAudioPlay() {
    long cPtr = tidyJNI.TalkManager_getAudioPlay(swigCPtr, this);
    return (cPtr == 0) ? null : new AudioPlay(cPtr, false);
  }
  
  public VideoCapture getVideoCapture() {
    long cPtr = tidyJNI.TalkManager_getVideoCapture(swigCPtr, this);
    return (cPtr == 0) ? null : new VideoCapture(cPtr, false);
  }
  
  public VideoDisplay getVideoDisplay() {
    long cPtr = tidyJNI.TalkManager_getVideoDisplay(swigCPtr, this);
    return (cPtr == 0) ? null : new VideoDisplay(cPtr, false);
  }
  
  public Sound getSound() {
    long cPtr = tidyJNI.TalkManager_getSound(swigCPtr, this);
    return (cPtr == 0) ? null : new Sound(cPtr, false);
  }
  
  /**
   * Same pattern: a non-owning wrapper around the native pointer, or null for 0.
   */
  public sua_call_state_change_listener get_state_change_listener() {
    long cPtr = tidyJNI.TalkManager_get_state_change_listener(swigCPtr, this);
    return (cPtr == 0) ? null : new sua_call_state_change_listener(cPtr, false);
  }
  
  /**
   * The int result comes straight from native code.
   */
  public int get_sdk_version() {
    return tidyJNI.TalkManager_get_sdk_version(swigCPtr, this);
  }
  
  public void restart() {
    tidyJNI.TalkManager_restart(swigCPtr, this);
  }
  
  public void stop() {
    tidyJNI.TalkManager_stop(swigCPtr, this);
  }
  
  /**
   * Returns a non-owning wrapper, or null when the native side returns 0.
   */
  public sua_call_controller get_sua_call_controller() {
    long cPtr = tidyJNI.TalkManager_get_sua_call_controller(swigCPtr, this);
    return (cPtr == 0) ? null : new sua_call_controller(cPtr, false);
  }
  
  /**
   * Reports the native answer without caching it in Java.
   */
  public boolean nativeHasZrtp() {
    return tidyJNI.TalkManager_nativeHasZrtp(swigCPtr, this);
  }
  
  public boolean nativeHasNeon() {
    return tidyJNI.TalkManager_nativeHasNeon(swigCPtr, this);
  }
  
}
