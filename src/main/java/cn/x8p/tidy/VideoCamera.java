/*
 * Wraps a native record with an id, a front-facing flag and an orientation. Each getter and setter
 * reads or writes the native field directly, so nothing is held in Java. VideoCameraVector hands
 * out non-owning instances of this class.
 */
package cn.x8p.tidy;

public class VideoCamera {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected VideoCamera(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VideoCamera obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native record only when owned; instances from VideoCameraVector.get are not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_VideoCamera(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setId(int value) {
    // Writes straight into the native field; no Java copy exists.
    tidyJNI.VideoCamera_id_set(swigCPtr, this, value);
  }
  
  public int getId() {
    return tidyJNI.VideoCamera_id_get(swigCPtr, this);
  }
  
  public void setFrontFacing(boolean value) {
    tidyJNI.VideoCamera_frontFacing_set(swigCPtr, this, value);
  }
  
  public boolean getFrontFacing() {
    return tidyJNI.VideoCamera_frontFacing_get(swigCPtr, this);
  }
  
  public void setOrientation(int value) {
    tidyJNI.VideoCamera_orientation_set(swigCPtr, this, value);
  }
  
  public int getOrientation() {
    return tidyJNI.VideoCamera_orientation_get(swigCPtr, this);
  }
  
  /**
   * Creates an owned, native-side record.
   */
  public VideoCamera() {
    this(tidyJNI.new_VideoCamera(), true);
  }
  
}
