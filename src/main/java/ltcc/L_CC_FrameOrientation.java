/*
 * Defines the four frame orientations as constants that each hold a name and an int code. The
 * swigNext counter numbers them in declaration order: Portrait 0, PortraitUpsideDown 1,
 * LandscapeLeft 2, LandscapeRight 3. L_CC_Frame stores the code and converts it back through
 * swigToEnum, which throws for any code outside 0 to 3.
 */
package ltcc;

public final class L_CC_FrameOrientation {
  public final static L_CC_FrameOrientation L_CC_FrameOrientation_Portrait = new L_CC_FrameOrientation("L_CC_FrameOrientation_Portrait");
  public final static L_CC_FrameOrientation L_CC_FrameOrientation_PortraitUpsideDown = new L_CC_FrameOrientation("L_CC_FrameOrientation_PortraitUpsideDown");
  public final static L_CC_FrameOrientation L_CC_FrameOrientation_LandscapeLeft = new L_CC_FrameOrientation("L_CC_FrameOrientation_LandscapeLeft");
  public final static L_CC_FrameOrientation L_CC_FrameOrientation_LandscapeRight = new L_CC_FrameOrientation("L_CC_FrameOrientation_LandscapeRight");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static L_CC_FrameOrientation swigToEnum(int swigValue) {
    // A code from 0 to 3 indexes swigValues directly; the scan below handles codes that do not
    // match their position.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + L_CC_FrameOrientation.class + " with value " + swigValue);
  }

  private L_CC_FrameOrientation(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private L_CC_FrameOrientation(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private L_CC_FrameOrientation(String swigName, L_CC_FrameOrientation swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static L_CC_FrameOrientation[] swigValues = { L_CC_FrameOrientation_Portrait, L_CC_FrameOrientation_PortraitUpsideDown, L_CC_FrameOrientation_LandscapeLeft, L_CC_FrameOrientation_LandscapeRight };
  /**
   * Initialized after the four constants, so the counter ends at 0 once they have taken 0 to 3.
   */
  private static int swigNext = 0;
}
