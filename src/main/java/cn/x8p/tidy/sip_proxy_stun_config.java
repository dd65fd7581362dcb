/*
 * Holds a SIP proxy address and port and a STUN server address and port in an object reached
 * through swigCPtr. Each getter and setter passes the handle and this wrapper to tidyJNI. The
 * public constructor creates an owned object, which sua_call_controller.set_config receives
 * through getCPtr.
 */
package cn.x8p.tidy;

public class sip_proxy_stun_config {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected sip_proxy_stun_config(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(sip_proxy_stun_config obj) {
    // A null wrapper maps to handle 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Only an owning wrapper calls delete_sip_proxy_stun_config; a non-owning one just zeroes its
    // handle, and after either path repeat calls do nothing.
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_sip_proxy_stun_config(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSip_proxy_ip(String value) {
    tidyJNI.sip_proxy_stun_config_sip_proxy_ip_set(swigCPtr, this, value);
  }

  public String getSip_proxy_ip() {
    return tidyJNI.sip_proxy_stun_config_sip_proxy_ip_get(swigCPtr, this);
  }

  public void setSip_proxy_port(int value) {
    tidyJNI.sip_proxy_stun_config_sip_proxy_port_set(swigCPtr, this, value);
  }

  public int getSip_proxy_port() {
    return tidyJNI.sip_proxy_stun_config_sip_proxy_port_get(swigCPtr, this);
  }

  public void setStun_server_ip(String value) {
    tidyJNI.sip_proxy_stun_config_stun_server_ip_set(swigCPtr, this, value);
  }

  public String getStun_server_ip() {
    return tidyJNI.sip_proxy_stun_config_stun_server_ip_get(swigCPtr, this);
  }

  public void setStun_server_port(int value) {
    tidyJNI.sip_proxy_stun_config_stun_server_port_set(swigCPtr, this, value);
  }

  public int getStun_server_port() {
    return tidyJNI.sip_proxy_stun_config_stun_server_port_get(swigCPtr, this);
  }

  public   sip_proxy_stun_config() {
    this(tidyJNI.new_sip_proxy_stun_config(), true);
  }

}
