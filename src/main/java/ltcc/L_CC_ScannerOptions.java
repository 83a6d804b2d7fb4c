/*
 * Wraps one native scanner-options struct behind the raw address in swigCPtr. Each setter and
 * getter forwards that address, plus the wrapper itself, to a matching ltccJNI call for
 * StructSize, DetectOnly, DetectExpiryDate or MinimumFocusScore. In delete, only a wrapper whose
 * swigCMemOwn flag is true frees the struct, and getCPtr maps a null wrapper to address zero.
 */
package ltcc;

public class L_CC_ScannerOptions {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public L_CC_ScannerOptions(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(L_CC_ScannerOptions object)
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
        this.swigCMemOwn = false;
        ltccJNI.delete_L_CC_ScannerOptions(this.swigCPtr);
      }
      // The address is zeroed even when this wrapper does not own the struct, so after delete the
      // wrapper no longer refers to it in either case.
      this.swigCPtr = 0L;
    }
  }

  public void setStructSize(long value)
  {
    ltccJNI.L_CC_ScannerOptions_StructSize_set(this.swigCPtr, this, value);
  }

  public long getStructSize()
  {
    return ltccJNI.L_CC_ScannerOptions_StructSize_get(this.swigCPtr, this);
  }

  public void setDetectOnly(int value)
  {
    ltccJNI.L_CC_ScannerOptions_DetectOnly_set(this.swigCPtr, this, value);
  }

  public int getDetectOnly()
  {
    return ltccJNI.L_CC_ScannerOptions_DetectOnly_get(this.swigCPtr, this);
  }

  public void setDetectExpiryDate(int value)
  {
    ltccJNI.L_CC_ScannerOptions_DetectExpiryDate_set(this.swigCPtr, this, value);
  }

  public int getDetectExpiryDate()
  {
    return ltccJNI.L_CC_ScannerOptions_DetectExpiryDate_get(this.swigCPtr, this);
  }

  public void setMinimumFocusScore(float value)
  {
    ltccJNI.L_CC_ScannerOptions_MinimumFocusScore_set(this.swigCPtr, this, value);
  }

  public float getMinimumFocusScore()
  {
    return ltccJNI.L_CC_ScannerOptions_MinimumFocusScore_get(this.swigCPtr, this);
  }

  public L_CC_ScannerOptions()
  {
    this(ltccJNI.new_L_CC_ScannerOptions(), true);
  }
}
