/*
 * Wraps a card record reached through a long handle, and each getter and setter forwards the
 * handle and this object to a matching ltccJNI accessor. The no-argument constructor obtains a new
 * record and owns it. delete releases an owned record at most once and zeroes the handle, and
 * finalize calls delete when the wrapper is collected. The card type crosses as its int code.
 */
package ltcc;

public class L_CC_CreditCard {
  private long swigCPtr;
  /**
   * When true, delete passes the handle to ltccJNI.delete_L_CC_CreditCard; wrappers built with
   * false only drop the handle.
   */
  protected boolean swigCMemOwn;

  public L_CC_CreditCard(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(L_CC_CreditCard obj) {
    // A null wrapper gives 0, the same value delete leaves behind.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        // Cleared before the release call so that a second delete or a later finalize cannot
        // release the record again.
        swigCMemOwn = false;
        ltccJNI.delete_L_CC_CreditCard(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setStructSize(long value) {
    ltccJNI.L_CC_CreditCard_StructSize_set(swigCPtr, this, value);
  }

  public long getStructSize() {
    return ltccJNI.L_CC_CreditCard_StructSize_get(swigCPtr, this);
  }

  public void setCardNumber(String value) {
    ltccJNI.L_CC_CreditCard_CardNumber_set(swigCPtr, this, value);
  }

  public String getCardNumber() {
    return ltccJNI.L_CC_CreditCard_CardNumber_get(swigCPtr, this);
  }

  public void setExpiryMonth(long value) {
    ltccJNI.L_CC_CreditCard_ExpiryMonth_set(swigCPtr, this, value);
  }

  public long getExpiryMonth() {
    return ltccJNI.L_CC_CreditCard_ExpiryMonth_get(swigCPtr, this);
  }

  public void setExpiryYear(long value) {
    ltccJNI.L_CC_CreditCard_ExpiryYear_set(swigCPtr, this, value);
  }

  public long getExpiryYear() {
    return ltccJNI.L_CC_CreditCard_ExpiryYear_get(swigCPtr, this);
  }

  public void setCVV(String value) {
    ltccJNI.L_CC_CreditCard_CVV_set(swigCPtr, this, value);
  }

  public String getCVV() {
    return ltccJNI.L_CC_CreditCard_CVV_get(swigCPtr, this);
  }

  public void setPostalCode(String value) {
    ltccJNI.L_CC_CreditCard_PostalCode_set(swigCPtr, this, value);
  }

  public String getPostalCode() {
    return ltccJNI.L_CC_CreditCard_PostalCode_get(swigCPtr, this);
  }

  public void setCreditCardType(L_CC_CardType value) {
    // value.swigValue() is read here, so a null type throws NullPointerException.
    ltccJNI.L_CC_CreditCard_CreditCardType_set(swigCPtr, this, value.swigValue());
  }

  public L_CC_CardType getCreditCardType() {
    // A stored code that no L_CC_CardType constant carries makes swigToEnum throw
    // IllegalArgumentException.
    return L_CC_CardType.swigToEnum(ltccJNI.L_CC_CreditCard_CreditCardType_get(swigCPtr, this));
  }

  public L_CC_CreditCard() {
    this(ltccJNI.new_L_CC_CreditCard(), true);
  }

}
