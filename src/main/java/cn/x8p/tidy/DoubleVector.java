/*
 * Wraps a native vector of doubles. Size, capacity, element reads and writes and growth are all
 * handled on the native side through tidyJNI. An instance built with a public constructor owns its
 * native vector and frees it on delete or finalize.
 */
package cn.x8p.tidy;

public class DoubleVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected DoubleVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(DoubleVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees the native vector only when owned; the pointer is zeroed in both cases, so a second call
   * is a no-op.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        tidyJNI.delete_DoubleVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public DoubleVector() {
    // Creates an empty, owned native vector.
    this(tidyJNI.new_DoubleVector__SWIG_0(), true);
  }

  public DoubleVector(long n) {
    // Passes n to the native constructor; the wrapper owns the result.
    this(tidyJNI.new_DoubleVector__SWIG_1(n), true);
  }

  /**
   * Count comes back as a long, while get and set take an int index.
   */
  public long size() {
    return tidyJNI.DoubleVector_size(swigCPtr, this);
  }

  public long capacity() {
    return tidyJNI.DoubleVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    tidyJNI.DoubleVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return tidyJNI.DoubleVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    tidyJNI.DoubleVector_clear(swigCPtr, this);
  }

  /**
   * Appends x at the native end of the vector.
   */
  public void add(double x) {
    tidyJNI.DoubleVector_add(swigCPtr, this, x);
  }

  public double get(int i) {
    return tidyJNI.DoubleVector_get(swigCPtr, this, i);
  }

  public void set(int i, double val) {
    tidyJNI.DoubleVector_set(swigCPtr, this, i, val);
  }

}
