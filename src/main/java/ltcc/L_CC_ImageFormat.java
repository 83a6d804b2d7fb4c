/*
 * Defines seven pixel-format constants that L_CC_Frame stores as int codes, numbered in
 * declaration order from YUV420 at 0 to BGR888 at 6. Each constant keeps its name for toString and
 * its code for swigValue. swigToEnum maps a stored code back to its constant and throws
 * IllegalArgumentException when no constant carries it, for example for 7.
 */
package ltcc;

public final class L_CC_ImageFormat {
  public final static L_CC_ImageFormat L_CC_ImageFormat_YUV420 = new L_CC_ImageFormat("L_CC_ImageFormat_YUV420");
  public final static L_CC_ImageFormat L_CC_ImageFormat_YCbCr420 = new L_CC_ImageFormat("L_CC_ImageFormat_YCbCr420");
  public final static L_CC_ImageFormat L_CC_ImageFormat_YCrCb420 = new L_CC_ImageFormat("L_CC_ImageFormat_YCrCb420");
  public final static L_CC_ImageFormat L_CC_ImageFormat_RGB8888 = new L_CC_ImageFormat("L_CC_ImageFormat_RGB8888");
  public final static L_CC_ImageFormat L_CC_ImageFormat_BGR8888 = new L_CC_ImageFormat("L_CC_ImageFormat_BGR8888");
  public final static L_CC_ImageFormat L_CC_ImageFormat_RGB888 = new L_CC_ImageFormat("L_CC_ImageFormat_RGB888");
  public final static L_CC_ImageFormat L_CC_ImageFormat_BGR888 = new L_CC_ImageFormat("L_CC_ImageFormat_BGR888");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static L_CC_ImageFormat swigToEnum(int swigValue) {
    // For code 3, the entry at index 3 is RGB8888 and carries 3, so it is returned without a scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + L_CC_ImageFormat.class + " with value " + swigValue);
  }

  private L_CC_ImageFormat(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private L_CC_ImageFormat(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // An explicit code moves the counter, so constants declared after it continue from one past
    // that code.
    swigNext = swigValue+1;
  }

  private L_CC_ImageFormat(String swigName, L_CC_ImageFormat swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Order matches the codes 0 to 6; reordering this list would make the fast path miss and fall
   * through to the scan.
   */
  private static L_CC_ImageFormat[] swigValues = { L_CC_ImageFormat_YUV420, L_CC_ImageFormat_YCbCr420, L_CC_ImageFormat_YCrCb420, L_CC_ImageFormat_RGB8888, L_CC_ImageFormat_BGR8888, L_CC_ImageFormat_RGB888, L_CC_ImageFormat_BGR888 };
  private static int swigNext = 0;
}
