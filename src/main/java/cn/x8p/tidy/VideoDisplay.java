/*
 * Wraps a display object reached through the handle swigCPtr. It forwards render requests, size
 * changes and rendering to tidyJNI, passing both the handle and this wrapper. The public
 * constructor creates an owned object, then registers this wrapper with director_connect.
 */
package cn.x8p.tidy;

public class VideoDisplay {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected VideoDisplay(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VideoDisplay obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Ownership is cleared before the release and the handle is zeroed after it, so a second call,
    // such as finalize after delete, does nothing.
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_VideoDisplay(swigCPtr);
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
    tidyJNI.VideoDisplay_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tidyJNI.VideoDisplay_change_ownership(this, swigCPtr, true);
  }

  public   VideoDisplay() {
    this(tidyJNI.new_VideoDisplay(), true);
    tidyJNI.VideoDisplay_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public   void request_render() {
    tidyJNI.VideoDisplay_request_render(swigCPtr, this);
  }

  public   void change_size(int w, int h) {
    tidyJNI.VideoDisplay_change_size(swigCPtr, this, w, h);
  }

  public   void render() {
    tidyJNI.VideoDisplay_render(swigCPtr, this);
  }

}
