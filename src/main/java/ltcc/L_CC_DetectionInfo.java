/*
 * Wraps a per-frame detection result reached through a long handle, and forwards every field read
 * and write, with the handle and this object, to a matching ltccJNI accessor. Status crosses as
 * its int code and comes back through L_CC_ScanFrameStatus.swigToEnum, which throws on a code it
 * does not know. The no-argument constructor creates a record owned by this wrapper. delete
 * releases it once and zeroes the handle, and finalize calls delete when the wrapper is collected.
 */
package ltcc;

public class L_CC_DetectionInfo {
  private long swigCPtr;
  /**
   * True only for records this wrapper must release; when false, delete just forgets the handle.
   */
  protected boolean swigCMemOwn;

  public L_CC_DetectionInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(L_CC_DetectionInfo obj) {
    // Gives 0 for null, matching the value left after delete.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        // Reset before the release call so that a second delete or a later finalize skips it.
        swigCMemOwn = false;
        ltccJNI.delete_L_CC_DetectionInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setStructSize(long value) {
    ltccJNI.L_CC_DetectionInfo_StructSize_set(swigCPtr, this, value);
  }

  public long getStructSize() {
    return ltccJNI.L_CC_DetectionInfo_StructSize_get(swigCPtr, this);
  }

  public void setStatus(L_CC_ScanFrameStatus value) {
    // Passes value.swigValue(), so a null status throws NullPointerException.
    ltccJNI.L_CC_DetectionInfo_Status_set(swigCPtr, this, value.swigValue());
  }

  public L_CC_ScanFrameStatus getStatus() {
    return L_CC_ScanFrameStatus.swigToEnum(ltccJNI.L_CC_DetectionInfo_Status_get(swigCPtr, this));
  }

  /**
   * Flipped and the four edge flags below are plain ints; nothing in this class limits them to 0
   * or 1.
   */
  public void setFlipped(int value) {
    ltccJNI.L_CC_DetectionInfo_Flipped_set(swigCPtr, this, value);
  }

  public int getFlipped() {
    return ltccJNI.L_CC_DetectionInfo_Flipped_get(swigCPtr, this);
  }

  public void setYOffset(long value) {
    ltccJNI.L_CC_DetectionInfo_YOffset_set(swigCPtr, this, value);
  }

  public long getYOffset() {
    return ltccJNI.L_CC_DetectionInfo_YOffset_get(swigCPtr, this);
  }

  /**
   * The whole long[] is handed over without a separate length, and XOffsetsCount is an independent
   * field with its own setter, so callers must keep the array and the count consistent themselves.
   */
  public void setXOffsets(long[] value) {
    ltccJNI.L_CC_DetectionInfo_XOffsets_set(swigCPtr, this, value);
  }

  public long[] getXOffsets() {
    return ltccJNI.L_CC_DetectionInfo_XOffsets_get(swigCPtr, this);
  }

  public void setXOffsetsCount(long value) {
    ltccJNI.L_CC_DetectionInfo_XOffsetsCount_set(swigCPtr, this, value);
  }

  public long getXOffsetsCount() {
    return ltccJNI.L_CC_DetectionInfo_XOffsetsCount_get(swigCPtr, this);
  }

  public void setTopEdgeFound(int value) {
    ltccJNI.L_CC_DetectionInfo_TopEdgeFound_set(swigCPtr, this, value);
  }

  public int getTopEdgeFound() {
    return ltccJNI.L_CC_DetectionInfo_TopEdgeFound_get(swigCPtr, this);
  }

  public void setBottomEdgeFound(int value) {
    ltccJNI.L_CC_DetectionInfo_BottomEdgeFound_set(swigCPtr, this, value);
  }

  public int getBottomEdgeFound() {
    return ltccJNI.L_CC_DetectionInfo_BottomEdgeFound_get(swigCPtr, this);
  }

  public void setLeftEdgeFound(int value) {
    ltccJNI.L_CC_DetectionInfo_LeftEdgeFound_set(swigCPtr, this, value);
  }

  public int getLeftEdgeFound() {
    return ltccJNI.L_CC_DetectionInfo_LeftEdgeFound_get(swigCPtr, this);
  }

  public void setRightEdgeFound(int value) {
    ltccJNI.L_CC_DetectionInfo_RightEdgeFound_set(swigCPtr, this, value);
  }

  public int getRightEdgeFound() {
    return ltccJNI.L_CC_DetectionInfo_RightEdgeFound_get(swigCPtr, this);
  }

  public void setFocusScore(float value) {
    ltccJNI.L_CC_DetectionInfo_FocusScore_set(swigCPtr, this, value);
  }

  public float getFocusScore() {
    return ltccJNI.L_CC_DetectionInfo_FocusScore_get(swigCPtr, this);
  }

  /**
   * Prediction pairs with PredictionCount in the same way that XOffsets pairs with XOffsetsCount.
   */
  public void setPrediction(long[] value) {
    ltccJNI.L_CC_DetectionInfo_Prediction_set(swigCPtr, this, value);
  }

  public long[] getPrediction() {
    return ltccJNI.L_CC_DetectionInfo_Prediction_get(swigCPtr, this);
  }

  public void setPredictionCount(long value) {
    ltccJNI.L_CC_DetectionInfo_PredictionCount_set(swigCPtr, this, value);
  }

  public long getPredictionCount() {
    return ltccJNI.L_CC_DetectionInfo_PredictionCount_get(swigCPtr, this);
  }

  public void setExpiryMonth(long value) {
    ltccJNI.L_CC_DetectionInfo_ExpiryMonth_set(swigCPtr, this, value);
  }

  public long getExpiryMonth() {
    return ltccJNI.L_CC_DetectionInfo_ExpiryMonth_get(swigCPtr, this);
  }

  public void setExpiryYear(long value) {
    ltccJNI.L_CC_DetectionInfo_ExpiryYear_set(swigCPtr, this, value);
  }

  public long getExpiryYear() {
    return ltccJNI.L_CC_DetectionInfo_ExpiryYear_get(swigCPtr, this);
  }

  public void setCreateCardImage(int value) {
    ltccJNI.L_CC_DetectionInfo_CreateCardImage_set(swigCPtr, this, value);
  }

  public int getCreateCardImage() {
    return ltccJNI.L_CC_DetectionInfo_CreateCardImage_get(swigCPtr, this);
  }

  /**
   * CardImage is a bare long; this class only gets and sets it, and delete does not touch it.
   */
  public void setCardImage(long value) {
    ltccJNI.L_CC_DetectionInfo_CardImage_set(swigCPtr, this, value);
  }

  public long getCardImage() {
    return ltccJNI.L_CC_DetectionInfo_CardImage_get(swigCPtr, this);
  }

  public L_CC_DetectionInfo() {
    // Owning constructor: delete or finalize releases the new record.
    this(ltccJNI.new_L_CC_DetectionInfo(), true);
  }

}
