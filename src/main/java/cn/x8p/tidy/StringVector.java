/*
 * Wraps a native vector of strings. It is passed to Sound methods alongside an IntVector. All
 * operations go through tidyJNI with the stored pointer. An instance built here owns its vector
 * and frees it on delete or finalize.
 */
package cn.x8p.tidy;

public class StringVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected StringVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(StringVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is checked before freeing, and the pointer is zeroed either way, so repeat calls do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_StringVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public StringVector() {
    // Starts an empty, owned native vector.
    this(tidyJNI.new_StringVector__SWIG_0(), true);
  }

  public StringVector(long n) {
    // Builds the native vector from n and owns it.
    this(tidyJNI.new_StringVector__SWIG_1(n), true);
  }

  public long size() {
    return tidyJNI.StringVector_size(swigCPtr, this);
  }

  public long capacity() {
    return tidyJNI.StringVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    tidyJNI.StringVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return tidyJNI.StringVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    tidyJNI.StringVector_clear(swigCPtr, this);
  }

  /**
   * Appends x on the native side.
   */
  public void add(String x) {
    tidyJNI.StringVector_add(swigCPtr, this, x);
  }

  /**
   * The int index is passed through as is; size itself is a long.
   */
  public String get(int i) {
    return tidyJNI.StringVector_get(swigCPtr, this, i);
  }

  public void set(int i, String val) {
    tidyJNI.StringVector_set(swigCPtr, this, i, val);
  }

}
