/*
 * Java handle for a native audio playback object, with start, write and stop passed straight to
 * tidyJNI. The handle frees the native object on delete or finalize only while swigCMemOwn is
 * true.
 */
package cn.x8p.tidy;

public class AudioPlay {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected AudioPlay(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(AudioPlay obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and idempotent: the pointer becomes 0 after the first call, so later calls do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_AudioPlay(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Drops ownership first, so delete only zeroes the pointer and leaves the native object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    // Clearing the flag here means a later delete or finalize will not free the native object.
    swigCMemOwn = false;
    tidyJNI.AudioPlay_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tidyJNI.AudioPlay_change_ownership(this, swigCPtr, true);
  }
  
  public void start() {
    tidyJNI.AudioPlay_start(swigCPtr, this);
  }
  
  public void write(byte[] bianary_data) {
    tidyJNI.AudioPlay_write(swigCPtr, this, bianary_data);
  }
  
  public void stop() {
    tidyJNI.AudioPlay_stop(swigCPtr, this);
  }
  
  public AudioPlay() {
    this(tidyJNI.new_AudioPlay(), true);
    // Links the freshly created, owned native object back to this Java instance.
    tidyJNI.AudioPlay_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
}
