/*
 * Java handle for a native audio capture object. Each method passes the stored native pointer to
 * tidyJNI. The ownership flag decides whether delete frees the native side. The public constructor
 * creates an owned native object and links it back to this instance.
 */
package cn.x8p.tidy;

public class AudioCapture {
  /**
   * Native address; 0 means there is no native object or it was already deleted.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected AudioCapture(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(AudioCapture obj) {
    // A null wrapper maps to pointer 0 for native calls.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Clears the flag before freeing and then zeroes the pointer, so repeated calls, including the
   * one from finalize, free the native object at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_AudioCapture(swigCPtr);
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
    tidyJNI.AudioCapture_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tidyJNI.AudioCapture_change_ownership(this, swigCPtr, true);
  }
  
  public AudioCapture() {
    this(tidyJNI.new_AudioCapture(), true);
    // Registers this instance with the native object, passing the ownership that was just set to
    // true.
    tidyJNI.AudioCapture_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  public void start() {
    tidyJNI.AudioCapture_start(swigCPtr, this);
  }
  
  public void stop() {
    tidyJNI.AudioCapture_stop(swigCPtr, this);
  }
  
  public void put_data(byte[] bianary_data) {
    tidyJNI.AudioCapture_put_data(swigCPtr, this, bianary_data);
  }
  
}
