package belvira.creditcards;

import belvira.RasterException;

import ltcc.L_CC_CreditCard;
import ltcc.L_CC_DetectionInfo;
import ltcc.ltccConstants;
import ltcc.ltcc;

/**
 * Plain holder of the fields read from a card. Converts to and from the native L_CC_CreditCard
 * struct.
 */
public class CreditCard {
	private String _cardNumber;
	private int _expiryMonth;
	private int _expiryYear;
	private String _cvv;
	private String _postalCode;
	private CardType _cardType;

	/***
	 * Constructor.
	 */
	public CreditCard() {
	}

	/***
	 * Constructor.
	 *
	 * @param creditCardDetectionInfo The {@link DetectionInfo} object holding the credit card
	 * 								  information parsed from the frame that was scanned.
	 */
	public CreditCard(DetectionInfo creditCardDetectionInfo) {
		// If the native call does not return 1, no field is set. The card then keeps null strings,
		// a zero month and year, and a null type.
		CreditCard converted = new CreditCard();
		L_CC_DetectionInfo nativeInfo = creditCardDetectionInfo.toUnmanaged();
		L_CC_CreditCard nativeCard = new L_CC_CreditCard();
		nativeCard.setStructSize(ltccConstants.SIZEOF_CREDITCARD);
		int ret = ltcc.L_CC_ToCreditCard(nativeInfo, nativeCard);
		// The native input is freed right after the call, whether or not the call succeeded.
		nativeInfo.delete();
		// 1 is the native success code
		if (ret == 1) {
			converted = CreditCard.fromUnmanaged(nativeCard);
			if (converted != null) {
				setCardNumber(converted.getCardNumber());
				setCVV(converted.getCVV());
				setPostalCode(converted.getPostalCode());
				setCardType(converted.getCardType());
				setExpiryMonth(converted.getExpiryMonth());
				setExpiryYear(converted.getExpiryYear());
			}
		}
		nativeCard.delete();
		// Checked only after both native structs are deleted, so a failing code cannot leak them.
		RasterException.checkErrorCode(ret);
	}

	/**
	 * A null struct yields an empty card rather than null.
	 */
	static CreditCard fromUnmanaged(L_CC_CreditCard value) {
		CreditCard retVal = new CreditCard();

		if (value != null) {
			retVal.setCardNumber(value.getCardNumber());
			retVal.setCVV(value.getCVV());
			retVal.setPostalCode(value.getPostalCode());
			retVal.setCardType(CardType.forValue(value.getCreditCardType()));
			retVal.setExpiryMonth(InternalTools.longToInt(value.getExpiryMonth()));
			retVal.setExpiryYear(InternalTools.longToInt(value.getExpiryYear()));
		}
		return retVal;
	}
	L_CC_CreditCard toUnmanaged() {
		L_CC_CreditCard unmanaged = new L_CC_CreditCard();
		unmanaged.setStructSize(ltccConstants.SIZEOF_CREDITCARD);
		unmanaged.setCardNumber(_cardNumber);
		unmanaged.setExpiryMonth(_expiryMonth);
		unmanaged.setExpiryYear(_expiryYear);
		unmanaged.setCVV(_cvv);
		unmanaged.setPostalCode(_postalCode);
		// The card type must be set first. A card made with the no-argument constructor has a null
		// type, and this line then throws NullPointerException.
		unmanaged.setCreditCardType(_cardType.value());
		return unmanaged;
	}

	/***
	 * Holds the credit card number.
	 * @return The card number.
	 */
	public String getCardNumber() {
		return _cardNumber;
	}

	/***
	 * Setter for {@link #getCardNumber()}.
	 * <p>
	 * Setter for {@link #getCardNumber()}.
	 * </p>
	 * @param value New value for {@link #getCardNumber()}
	 */
	public void setCardNumber(String value) {
		_cardNumber = value;
	}

	/***
	 * Returns the expiry month for the credit card.
	 * <p>
	 * Returns the expiry month for the credit card.
	 * </p>
	 * @return The expiry month for the credit card.
	 */
	public int getExpiryMonth() {
		return _expiryMonth;
	}

	/***
	 * Setter for {@link #getExpiryMonth()}.
	 * <p>
	 * Setter for {@link #getExpiryMonth()}.
	 * </p>
	 * @param value New value for {@link #getExpiryMonth()}
	 */
	public void setExpiryMonth(int value) {
		_expiryMonth = value;
	}

	/***
	 * Returns the expiry year for the credit card.
	 * <p>
	 * Returns the expiry year for the credit card.
	 * </p>
	 * @return The expiry year for the credit card.
	 */
	public int getExpiryYear() {
		return _expiryYear;
	}

	/***
	 * Setter for {@link #getExpiryYear()}.
	 * <p>
	 * Setter for {@link #getExpiryYear()}.
	 * </p>
	 * @param value New value for {@link #getExpiryYear()}
	 */
	public void setExpiryYear(int value) {
		_expiryYear = value;
	}

	/***
	 * Returns the CVV number for the credit card.
	 * <p>
	 * Returns the CVV number for the credit card.
	 * </p>
	 * @return The CVV number for the credit card.
	 */
	public String getCVV() {
		return _cvv;
	}

	/***
	 * Setter for {@link #getCVV()}
	 * <p>
	 * Setter for {@link #getCVV()}
	 * </p>
	 * @param value New value for {@link #getCVV()}
	 */
	public void setCVV(String value) {
		_cvv = value;
	}

	/***
	 * Returns the postal code for the credit card.
	 * <p>
	 * Returns the postal code for the credit card.
	 * </p>
	 * @return The postal code for the credit card.
	 */
	public String getPostalCode() {
		return _postalCode;
	}

	/***
	 * Setter for {@link #getPostalCode()}
	 * <p>
	 * Setter for {@link #getPostalCode()}
	 * </p>
	 * @param value The value of which is set to {@link #getPostalCode()}
	 */
	public void setPostalCode(String value) {
		_postalCode = value;
	}

	/***
	 * Returns the credit card type associated with this credit card.
	 * <p>
	 * Returns the credit card type associated with this credit card.
	 * </p>
	 * @return The credit card type associated with this credit card.
	 */
	public CardType getCardType() {
		return _cardType;
	}

	/***
	 * Setter for {@link #getCardType()}.
	 * <p>
	 * Setter for {@link #getCardType()}.
	 * </p>
	 * @param value The value of which is set to {@link #getCardType()}
	 */
	public void setCardType(CardType value) {
		_cardType = value;
	}

}
