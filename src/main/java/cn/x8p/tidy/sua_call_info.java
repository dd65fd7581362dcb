/*
 * Describes one call, with its identifier, remote address, remote type and state, stored in an
 * object reached through swigCPtr and read or written field by field through tidyJNI. The
 * controller and listener receive instances through getCPtr, and sua_call_info_vector.get returns
 * non-owning ones over its elements.
 */
package cn.x8p.tidy;

public class sua_call_info {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected sua_call_info(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(sua_call_info obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_sua_call_info(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(String value) {
    tidyJNI.sua_call_info_id_set(swigCPtr, this, value);
  }

  public String getId() {
    return tidyJNI.sua_call_info_id_get(swigCPtr, this);
  }

  public void setRemote_address(String value) {
    tidyJNI.sua_call_info_remote_address_set(swigCPtr, this, value);
  }

  public String getRemote_address() {
    return tidyJNI.sua_call_info_remote_address_get(swigCPtr, this);
  }

  public void setRemote_type(sua_call_type value) {
    // Enum fields cross as integers: a null value throws NullPointerException here, and an integer
    // matching no sua_call_type makes the getter below throw IllegalArgumentException.
    tidyJNI.sua_call_info_remote_type_set(swigCPtr, this, value.swigValue());
  }

  public sua_call_type getRemote_type() {
    return sua_call_type.swigToEnum(tidyJNI.sua_call_info_remote_type_get(swigCPtr, this));
  }

  public void setState(sua_call_state value) {
    tidyJNI.sua_call_info_state_set(swigCPtr, this, value.swigValue());
  }

  public sua_call_state getState() {
    return sua_call_state.swigToEnum(tidyJNI.sua_call_info_state_get(swigCPtr, this));
  }

  public   sua_call_info() {
    this(tidyJNI.new_sua_call_info(), true);
  }

}
