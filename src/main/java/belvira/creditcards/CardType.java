package belvira.creditcards;

import java.util.HashMap;

import ltcc.L_CC_CardType;

/***
 * Enumeration containing all possible credit card types, including unknown and insufficient.
 */
public enum CardType
{
	/// Unknown credit card type.
	UNKNOWN(L_CC_CardType.L_CC_CardType_Unknown, "Unknown"),
	/// Insufficient digits to determine the credit card type.
	INSUFFICIENT_DIGITS(L_CC_CardType.L_CC_CardType_InsufficientDigits, "InsufficientDigits"),
	/// American Express credit card type.
	AMERICAN_EXPRESS(L_CC_CardType.L_CC_CardType_AmericanExpress, "AmericanExpress"),
	/// Diners Club credit card type.
	DINERS_CLUB(L_CC_CardType.L_CC_CardType_DinersClub, "DinersClub"),
	/// Discover credit card type.
	DISCOVER(L_CC_CardType.L_CC_CardType_Discover, "Discover"),
	/// JCB credit card type.
	JCB(L_CC_CardType.L_CC_CardType_JCB, "JCB"),
	/// MasterCard credit card type.
	MASTERCARD(L_CC_CardType.L_CC_CardType_MasterCard, "MasterCard"),
	/// Visa credit card type.
	VISA(L_CC_CardType.L_CC_CardType_Visa, "Visa"),
	/// Maestro credit card type.
	MAESTRO(L_CC_CardType.L_CC_CardType_Maestro, "Maestro");


	/**
	 * These fields must stay without initializers. Enum constants are built before the other
	 * static fields are initialized, so an initializer here would replace the maps the
	 * constructors filled. The getters create the maps on first use instead.
	 */
	private static HashMap<L_CC_CardType, CardType> mappings;
	private static HashMap<String, CardType> nameMappings;

	private static HashMap<L_CC_CardType, CardType> getMappings()
	{
		if (mappings == null)
		{
			synchronized (CardType.class)
			{
				if (mappings == null)
				{
					mappings = new HashMap<L_CC_CardType, CardType>();
				}
			}
		}
		return mappings;
	}

	private static HashMap<String, CardType> getNameMappings()
	{
		if (nameMappings == null)
		{
			synchronized (CardType.class)
			{
				if (nameMappings == null)
				{
					nameMappings = new HashMap<String, CardType>();
				}
			}
		}
		return nameMappings;
	}

	private L_CC_CardType _value;
	private String _name;

	/**
	 * Each constant registers itself by native value and by name. A repeated value or name would
	 * replace the earlier entry.
	 */
	private CardType(L_CC_CardType value, String name)
	{
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	L_CC_CardType value()
	{
		return _value;
	}

	/**
	 * Returns null for a value or name that no constant registered.
	 */
	static CardType forValue(L_CC_CardType value)
	{
		return getMappings().get(value);
	}

	static CardType forValue(String name)
	{
		return getNameMappings().get(name);
	}

    /***
     * Gets the numeric value of this enum. This numeric value typically matches the underlying C/C++ enum value.
     * @return The underlying value which can be used to marshal between C/C++ and Java.
     */
    public int getValue()
    {
        return _value.swigValue();
    }

    /***
     * Gets the enum value associated with the numeric value passed in. This method can be used to unmarshal from
     * C/C++ to Java.
     * @param value The numeric value of the enum value to unmarshal.
     * @return The enum value that is associated with the numeric value passed in.
     */
    public static CardType forValue(int value)
    {
        return forValue(L_CC_CardType.swigToEnum(value));
    }

	public String getName() {
		return _name;
    }
}
