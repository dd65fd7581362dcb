/*
 * Holds a growable list of sua_call_info objects behind swigCPtr. Size, capacity, reserve,
 * emptiness, clear, append, indexed get and set are all forwarded to tidyJNI.
 * sua_call_controller.fill_calls fills one in place, and its entries are read by index.
 */
package cn.x8p.tidy;

public class sua_call_info_vector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected sua_call_info_vector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(sua_call_info_vector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_sua_call_info_vector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public   sua_call_info_vector() {
    this(tidyJNI.new_sua_call_info_vector__SWIG_0(), true);
  }

  public   sua_call_info_vector(long n) {
    // Takes a starting count n as a long, like size and capacity, while get and set index with
    // int.
    this(tidyJNI.new_sua_call_info_vector__SWIG_1(n), true);
  }

  public   long size() {
    return tidyJNI.sua_call_info_vector_size(swigCPtr, this);
  }

  public   long capacity() {
    return tidyJNI.sua_call_info_vector_capacity(swigCPtr, this);
  }

  public   void reserve(long n) {
    tidyJNI.sua_call_info_vector_reserve(swigCPtr, this, n);
  }

  public   boolean isEmpty() {
    return tidyJNI.sua_call_info_vector_isEmpty(swigCPtr, this);
  }

  public   void clear() {
    tidyJNI.sua_call_info_vector_clear(swigCPtr, this);
  }

  public   void add(sua_call_info x) {
    tidyJNI.sua_call_info_vector_add(swigCPtr, this, sua_call_info.getCPtr(x), x);
  }

  public   sua_call_info get(int i) {
    // The returned wrapper is built with ownership false, so its delete or finalize only zeroes
    // its own handle and never calls delete_sua_call_info.
    return new sua_call_info(tidyJNI.sua_call_info_vector_get(swigCPtr, this, i), false);
  }

  public   void set(int i, sua_call_info val) {
    tidyJNI.sua_call_info_vector_set(swigCPtr, this, i, sua_call_info.getCPtr(val), val);
  }

}
