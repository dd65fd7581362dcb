/*
 * Wraps a native vector of camera records that VideoCapture.detect_cameras takes as an argument.
 * Elements cross the boundary as native pointers: add and set pass a camera's pointer, and get
 * returns a non-owning wrapper. The vector itself is owned when built with a public constructor
 * and freed on delete or finalize.
 */
package cn.x8p.tidy;

public class VideoCameraVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected VideoCameraVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VideoCameraVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Zeroes the pointer after the first call, so the native vector is freed at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_VideoCameraVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public VideoCameraVector() {
    // Starts an empty, owned native vector.
    this(tidyJNI.new_VideoCameraVector__SWIG_0(), true);
  }

  public VideoCameraVector(long n) {
    // Builds the native vector from n and owns it.
    this(tidyJNI.new_VideoCameraVector__SWIG_1(n), true);
  }

  public long size() {
    return tidyJNI.VideoCameraVector_size(swigCPtr, this);
  }

  public long capacity() {
    return tidyJNI.VideoCameraVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    tidyJNI.VideoCameraVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return tidyJNI.VideoCameraVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    tidyJNI.VideoCameraVector_clear(swigCPtr, this);
  }

  public void add(VideoCamera x) {
    // Sends the camera's native pointer along with the wrapper; a null camera becomes pointer 0.
    tidyJNI.VideoCameraVector_add(swigCPtr, this, VideoCamera.getCPtr(x), x);
  }

  public VideoCamera get(int i) {
    // The wrapper does not own the element, so its delete or finalize leaves the vector's entry
    // untouched.
    return new VideoCamera(tidyJNI.VideoCameraVector_get(swigCPtr, this, i), false);
  }

  public void set(int i, VideoCamera val) {
    // Index and the camera's native pointer go to native code; null yields pointer 0.
    tidyJNI.VideoCameraVector_set(swigCPtr, this, i, VideoCamera.getCPtr(val), val);
  }

}
