/*
 * Drives calls through a controller object reached by swigCPtr. A configuration and each call
 * operation, from proxy registration through starting, pausing, resuming, accepting, rejecting and
 * ending calls, go to tidyJNI, with every call operation taking one sua_call_info. Matching calls
 * are filled into a caller-supplied sua_call_info_vector. Echo cancellation, quality and per-type
 * handling modes are passed down as plain values. Every object argument travels as both its handle
 * and its Java wrapper.
 */
package cn.x8p.tidy;

public class sua_call_controller {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected sua_call_controller(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(sua_call_controller obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_sua_call_controller(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public   void set_config(sip_proxy_stun_config config) {
    // getCPtr turns a null config into handle 0; the wrapper itself is passed as well.
    tidyJNI.sua_call_controller_set_config(swigCPtr, this, sip_proxy_stun_config.getCPtr(config), config);
  }

  public   void proxy_ip(sua_call_info call) {
    // Like every call operation here, this sends the call's handle from sua_call_info.getCPtr,
    // which is 0 for null, together with the wrapper.
    tidyJNI.sua_call_controller_proxy_ip(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void proxy_register(sua_call_info call) {
    tidyJNI.sua_call_controller_proxy_register(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void proxy_unregister(sua_call_info call) {
    tidyJNI.sua_call_controller_proxy_unregister(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void start_call(sua_call_info call) {
    tidyJNI.sua_call_controller_start_call(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void start_join_conference(sua_call_info call) {
    tidyJNI.sua_call_controller_start_join_conference(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void start_watch_conference(sua_call_info call) {
    tidyJNI.sua_call_controller_start_watch_conference(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void terminate_call(sua_call_info call) {
    tidyJNI.sua_call_controller_terminate_call(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void pause_call(sua_call_info call) {
    tidyJNI.sua_call_controller_pause_call(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void resume_call(sua_call_info call) {
    tidyJNI.sua_call_controller_resume_call(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void accept_call(sua_call_info call) {
    tidyJNI.sua_call_controller_accept_call(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void reject_call(sua_call_info call) {
    tidyJNI.sua_call_controller_reject_call(swigCPtr, this, sua_call_info.getCPtr(call), call);
  }

  public   void fill_calls(sua_call_info_vector calls, sua_call_state_filter type) {
    // The vector is filled in place rather than returned, and the filter is sent as its swigValue
    // (active 0, current 1); a null type throws NullPointerException before any tidyJNI call.
    tidyJNI.sua_call_controller_fill_calls(swigCPtr, this, sua_call_info_vector.getCPtr(calls), calls, type.swigValue());
  }

  public   void set_aec_enabled(boolean aec_enabled) {
    tidyJNI.sua_call_controller_set_aec_enabled(swigCPtr, this, aec_enabled);
  }

  public   void set_quality(int quality) {
    tidyJNI.sua_call_controller_set_quality(swigCPtr, this, quality);
  }

  public   void set_call_handle_mode(sua_call_handle_mode call_type, sua_call_handle_mode conference_type, sua_call_handle_mode broadcast_type) {
    // Each of the three modes is converted with swigValue, so auto_accept, for example, goes down
    // as 2; any null mode throws NullPointerException first.
    tidyJNI.sua_call_controller_set_call_handle_mode(swigCPtr, this, call_type.swigValue(), conference_type.swigValue(), broadcast_type.swigValue());
  }

  public   sua_call_controller() {
    this(tidyJNI.new_sua_call_controller(), true);
  }

}
