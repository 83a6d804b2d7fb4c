/*
 * Defines the four outcomes a detection record reports through L_CC_DetectionInfo.getStatus:
 * MoreFramesNeeded 0, NumbersFound 1, LowFocusScore 2 and Error 3. The swigNext counter numbers
 * them in declaration order. swigToEnum converts a stored int back to one of these constants and
 * throws for any other value.
 */
package ltcc;

public final class L_CC_ScanFrameStatus {
  public final static L_CC_ScanFrameStatus L_CC_ScanFrameStatus_MoreFramesNeeded = new L_CC_ScanFrameStatus("L_CC_ScanFrameStatus_MoreFramesNeeded");
  public final static L_CC_ScanFrameStatus L_CC_ScanFrameStatus_NumbersFound = new L_CC_ScanFrameStatus("L_CC_ScanFrameStatus_NumbersFound");
  public final static L_CC_ScanFrameStatus L_CC_ScanFrameStatus_LowFocusScore = new L_CC_ScanFrameStatus("L_CC_ScanFrameStatus_LowFocusScore");
  public final static L_CC_ScanFrameStatus L_CC_ScanFrameStatus_Error = new L_CC_ScanFrameStatus("L_CC_ScanFrameStatus_Error");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static L_CC_ScanFrameStatus swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached only when neither the index check nor the scan finds the code, for example 4 or -1.
    throw new IllegalArgumentException("No enum " + L_CC_ScanFrameStatus.class + " with value " + swigValue);
  }

  private L_CC_ScanFrameStatus(String swigName) {
    this.swigName = swigName;
    // Uses the counter and then increments it, which gives the four constants consecutive codes.
    swigValue = swigNext++;
  }

  private L_CC_ScanFrameStatus(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private L_CC_ScanFrameStatus(String swigName, L_CC_ScanFrameStatus swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * The index of each constant in this array equals its code.
   */
  private static L_CC_ScanFrameStatus[] swigValues = { L_CC_ScanFrameStatus_MoreFramesNeeded, L_CC_ScanFrameStatus_NumbersFound, L_CC_ScanFrameStatus_LowFocusScore, L_CC_ScanFrameStatus_Error };
  private static int swigNext = 0;
}
