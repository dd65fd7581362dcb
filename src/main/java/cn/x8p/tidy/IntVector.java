/*
 * Wraps a native vector of ints used as an argument type by Sound and VideoCapture. Every
 * operation forwards the stored pointer to tidyJNI. Instances made with the public constructors
 * own their native vector and free it on delete or finalize.
 */
package cn.x8p.tidy;

public class IntVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected IntVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(IntVector obj) {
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
        tidyJNI.delete_IntVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public IntVector() {
    this(tidyJNI.new_IntVector__SWIG_0(), true);
  }

  /**
   * Sizes the new native vector from n; the wrapper owns it.
   */
  public IntVector(long n) {
    this(tidyJNI.new_IntVector__SWIG_1(n), true);
  }

  public long size() {
    return tidyJNI.IntVector_size(swigCPtr, this);
  }

  public long capacity() {
    return tidyJNI.IntVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    tidyJNI.IntVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return tidyJNI.IntVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    tidyJNI.IntVector_clear(swigCPtr, this);
  }

  public void add(int x) {
    tidyJNI.IntVector_add(swigCPtr, this, x);
  }

  /**
   * Index is an int, although size reports a long.
   */
  public int get(int i) {
    return tidyJNI.IntVector_get(swigCPtr, this, i);
  }

  public void set(int i, int val) {
    tidyJNI.IntVector_set(swigCPtr, this, i, val);
  }

}
