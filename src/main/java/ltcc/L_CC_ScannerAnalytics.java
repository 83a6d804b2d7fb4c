/*
 * Wraps one native scanner-analytics struct behind the raw address held in swigCPtr, and reads and
 * writes its StructSize and FramesScannedCount fields through ltccJNI calls. The swigCMemOwn flag
 * decides whether delete, called directly or from finalize, frees the native struct.
 */
package ltcc;

public class L_CC_ScannerAnalytics {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public L_CC_ScannerAnalytics(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(L_CC_ScannerAnalytics object)
  {
    return object == null ? 0L : object.swigCPtr;
  }

  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        // Ownership is cleared before the native free, so a second delete, or finalize after an
        // explicit delete, never frees the same struct twice.
        this.swigCMemOwn = false;
        ltccJNI.delete_L_CC_ScannerAnalytics(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public void setStructSize(long value)
  {
    ltccJNI.L_CC_ScannerAnalytics_StructSize_set(this.swigCPtr, this, value);
  }

  public long getStructSize()
  {
    return ltccJNI.L_CC_ScannerAnalytics_StructSize_get(this.swigCPtr, this);
  }

  public void setFramesScannedCount(long value)
  {
    ltccJNI.L_CC_ScannerAnalytics_FramesScannedCount_set(this.swigCPtr, this, value);
  }

  public long getFramesScannedCount()
  {
    return ltccJNI.L_CC_ScannerAnalytics_FramesScannedCount_get(this.swigCPtr, this);
  }

  public L_CC_ScannerAnalytics()
  {
    this(ltccJNI.new_L_CC_ScannerAnalytics(), true);
  }
}
