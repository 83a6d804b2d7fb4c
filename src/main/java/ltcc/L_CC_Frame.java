/*
 * Wraps an image frame record reached through a long handle. Width, height, orientation and pixel
 * format are each read and written through a matching ltccJNI accessor, and the enum fields cross
 * as int codes. Image bytes go in through setImageData, which sends the array together with its
 * length, and come back as a byte array from getImageData. The no-argument constructor creates an
 * owned record that delete frees at most once.
 */
package ltcc;

public class L_CC_Frame {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public L_CC_Frame(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(L_CC_Frame obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        // Cleared first so that repeated delete or finalize calls do not release the record twice.
        swigCMemOwn = false;
        ltccJNI.delete_L_CC_Frame(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setStructSize(long value) {
    ltccJNI.L_CC_Frame_StructSize_set(swigCPtr, this, value);
  }

  public long getStructSize() {
    return ltccJNI.L_CC_Frame_StructSize_get(swigCPtr, this);
  }

  public void setWidth(int value) {
    ltccJNI.L_CC_Frame_Width_set(swigCPtr, this, value);
  }

  public int getWidth() {
    return ltccJNI.L_CC_Frame_Width_get(swigCPtr, this);
  }

  public void setHeight(int value) {
    ltccJNI.L_CC_Frame_Height_set(swigCPtr, this, value);
  }

  public int getHeight() {
    return ltccJNI.L_CC_Frame_Height_get(swigCPtr, this);
  }

  public void setOrientation(L_CC_FrameOrientation value) {
    ltccJNI.L_CC_Frame_Orientation_set(swigCPtr, this, value.swigValue());
  }

  public L_CC_FrameOrientation getOrientation() {
    return L_CC_FrameOrientation.swigToEnum(ltccJNI.L_CC_Frame_Orientation_get(swigCPtr, this));
  }

  public void setImageFormat(L_CC_ImageFormat value) {
    ltccJNI.L_CC_Frame_ImageFormat_set(swigCPtr, this, value.swigValue());
  }

  public L_CC_ImageFormat getImageFormat() {
    return L_CC_ImageFormat.swigToEnum(ltccJNI.L_CC_Frame_ImageFormat_get(swigCPtr, this));
  }

  public void setImageData(byte[] value) {
    // value.length is read here, so a null array throws NullPointerException before the call.
    ltccJNI.L_CCFrameSetImageData(swigCPtr, this, value, value.length);
  }

  public byte[] getImageData() {
    return ltccJNI.L_CCFrameGetImageData(swigCPtr, this);
  }

  public L_CC_Frame() {
    this(ltccJNI.new_L_CC_Frame(), true);
  }

}
