/*
 * The no-argument constructor allocates a native rectangle and owns it. A wrapper made with
 * cMemoryOwn false never frees its pointer. The edges are read through ltkrnJNI on each call.
 */
package ltkrn;

/**
 * Java view of a native rectangle (left, top, right, bottom), held by the kernel library.
 */
public class L_RECT {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public L_RECT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(L_RECT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        // Ownership is cleared, and the pointer zeroed, before a second delete() or the finalizer
        // runs, so the memory is freed at most once.
        swigCMemOwn = false;
        ltkrnJNI.delete_L_RECT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getLeft() {
    return ltkrnJNI.L_RECT_left_get(swigCPtr, this);
  }

  public int getTop() {
    return ltkrnJNI.L_RECT_top_get(swigCPtr, this);
  }

  public int getRight() {
    return ltkrnJNI.L_RECT_right_get(swigCPtr, this);
  }

  public int getBottom() {
    return ltkrnJNI.L_RECT_bottom_get(swigCPtr, this);
  }

  public L_RECT() {
    this(ltkrnJNI.new_L_RECT(), true);
  }
}
