/*
 * Java handle for a native video capture object. Its calls start and stop recording, focus, pick
 * resolutions, set a preview surface, detect and switch cameras, and feed frame bytes, all
 * forwarded to tidyJNI. Cameras are addressed by int id, and vector arguments go across as native
 * pointer plus wrapper. The public constructor owns the native object and links it back to this
 * instance.
 */
package cn.x8p.tidy;

public class VideoCapture {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected VideoCapture(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(VideoCapture obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native object only while owned; the pointer is zeroed either way.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_VideoCapture(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Clears ownership before delete so the native object is not freed here.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    tidyJNI.VideoCapture_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tidyJNI.VideoCapture_change_ownership(this, swigCPtr, true);
  }
  
  public VideoCapture() {
    // Creates an owned native object, then registers this instance with it.
    this(tidyJNI.new_VideoCapture(), true);
    tidyJNI.VideoCapture_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  /**
   * All five ints pass through unchecked to native code.
   */
  public void start_recording(int cameraId, int width, int height, int fps, int rotation) {
    tidyJNI.VideoCapture_start_recording(swigCPtr, this, cameraId, width, height, fps, rotation);
  }
  
  public void stop_recording(int cameraId) {
    tidyJNI.VideoCapture_stop_recording(swigCPtr, this, cameraId);
  }
  
  public void auto_focus(int cameraId) {
    tidyJNI.VideoCapture_auto_focus(swigCPtr, this, cameraId);
  }
  
  /**
   * The IntVector is sent as its native pointer and wrapper; null becomes pointer 0.
   */
  public void select_resolution(int cameraId, int requestedW, int requestedH, IntVector resolution) {
    tidyJNI.VideoCapture_select_resolution(swigCPtr, this, cameraId, requestedW, requestedH, IntVector.getCPtr(resolution), resolution);
  }
  
  /**
   * Both camera and surface are plain ints here.
   */
  public void set_preview_display_surface(int cam, int surf) {
    tidyJNI.VideoCapture_set_preview_display_surface(swigCPtr, this, cam, surf);
  }
  
  public void detect_cameras(VideoCameraVector cameras) {
    // The vector goes across by native pointer; null gives pointer 0.
    tidyJNI.VideoCapture_detect_cameras(swigCPtr, this, VideoCameraVector.getCPtr(cameras), cameras);
  }
  
  /**
   * Only the desired facing is passed; no camera id is involved.
   */
  public void change_camera(boolean front_facing) {
    tidyJNI.VideoCapture_change_camera(swigCPtr, this, front_facing);
  }
  
  /**
   * The frame bytes go to native code as a Java array.
   */
  public void put_data(byte[] bianary_data) {
    tidyJNI.VideoCapture_put_data(swigCPtr, this, bianary_data);
  }
  
}
