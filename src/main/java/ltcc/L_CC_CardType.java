/*
 * Defines a closed set of card-type constants as a class, each carrying a name that toString
 * returns and an int code that swigValue returns. The one-argument constructor draws codes from
 * the static counter swigNext in declaration order, so Unknown is 0, InsufficientDigits 1, and so
 * on up to Maestro at 8. swigToEnum turns a code back into its constant through the swigValues
 * table.
 */
package ltcc;

public final class L_CC_CardType {
  public final static L_CC_CardType L_CC_CardType_Unknown = new L_CC_CardType("L_CC_CardType_Unknown");
  public final static L_CC_CardType L_CC_CardType_InsufficientDigits = new L_CC_CardType("L_CC_CardType_InsufficientDigits");
  public final static L_CC_CardType L_CC_CardType_AmericanExpress = new L_CC_CardType("L_CC_CardType_AmericanExpress");
  public final static L_CC_CardType L_CC_CardType_DinersClub = new L_CC_CardType("L_CC_CardType_DinersClub");
  public final static L_CC_CardType L_CC_CardType_Discover = new L_CC_CardType("L_CC_CardType_Discover");
  public final static L_CC_CardType L_CC_CardType_JCB = new L_CC_CardType("L_CC_CardType_JCB");
  public final static L_CC_CardType L_CC_CardType_MasterCard = new L_CC_CardType("L_CC_CardType_MasterCard");
  public final static L_CC_CardType L_CC_CardType_Visa = new L_CC_CardType("L_CC_CardType_Visa");
  public final static L_CC_CardType L_CC_CardType_Maestro = new L_CC_CardType("L_CC_CardType_Maestro");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static L_CC_CardType swigToEnum(int swigValue) {
    // Fast path: a code that falls inside the table, and whose entry carries that same code, is
    // returned directly; for example, 7 returns Visa.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Codes with no matching constant, such as -1 or 9, throw IllegalArgumentException.
    throw new IllegalArgumentException("No enum " + L_CC_CardType.class + " with value " + swigValue);
  }

  private L_CC_CardType(String swigName) {
    this.swigName = swigName;
    swigValue = swigNext++;
  }

  private L_CC_CardType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private L_CC_CardType(String swigName, L_CC_CardType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Listed in code order, which lets swigToEnum index by code instead of scanning.
   */
  private static L_CC_CardType[] swigValues = { L_CC_CardType_Unknown, L_CC_CardType_InsufficientDigits, L_CC_CardType_AmericanExpress, L_CC_CardType_DinersClub, L_CC_CardType_Discover, L_CC_CardType_JCB, L_CC_CardType_MasterCard, L_CC_CardType_Visa, L_CC_CardType_Maestro };
  /**
   * Static initializers run in textual order, so this reset happens after the constants have
   * already counted 0 through 8 from the field's default of 0.
   */
  private static int swigNext = 0;
}
