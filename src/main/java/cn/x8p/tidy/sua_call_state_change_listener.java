/*
 * Lets Java code receive call state changes. The public constructor creates an owned object and
 * registers this wrapper with director_connect, and on_state_changed delivers one sua_call_info.
 * Ownership can be handed over or taken back, which updates both swigCMemOwn and tidyJNI.
 */
package cn.x8p.tidy;

public class sua_call_state_change_listener {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected sua_call_state_change_listener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(sua_call_state_change_listener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_sua_call_state_change_listener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Ownership is dropped first, so the delete below only zeroes the handle.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    tidyJNI.sua_call_state_change_listener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    tidyJNI.sua_call_state_change_listener_change_ownership(this, swigCPtr, true);
  }

  public   void on_state_changed(sua_call_info call) {
    // An instance of exactly this class uses the plain entry; any subclass, including one whose
    // override calls super, uses the SwigExplicit entry instead.
    if (getClass() == sua_call_state_change_listener.class) tidyJNI.sua_call_state_change_listener_on_state_changed(swigCPtr, this, sua_call_info.getCPtr(call), call); else tidyJNI.sua_call_state_change_listener_on_state_changedSwigExplicitsua_call_state_change_listener(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   sua_call_state_change_listener() {
    this(tidyJNI.new_sua_call_state_change_listener(), true);
    tidyJNI.sua_call_state_change_listener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
