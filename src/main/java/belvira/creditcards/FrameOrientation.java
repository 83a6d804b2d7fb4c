/*
 * Pairs each orientation with its native L_CC_FrameOrientation constant and a display name, and
 * maps both back to the enum constant. The constructors register each constant in two lazily
 * created static maps, which the forValue overloads read; the int overload first goes through
 * swigToEnum to reach the native constant. A value or name with no match returns null.
 */
package belvira.creditcards;

import java.util.HashMap;

import ltcc.L_CC_FrameOrientation;

public enum FrameOrientation
{
	PORTRAIT(L_CC_FrameOrientation.L_CC_FrameOrientation_Portrait, "Portrait"),
	/**
	 * This constant is found by the name "UpsideDown", not by its own constant name.
	 */
	PORTRAIT_UPSIDE_DOWN(L_CC_FrameOrientation.L_CC_FrameOrientation_PortraitUpsideDown, "UpsideDown"),
	LANDSCAPE_LEFT(L_CC_FrameOrientation.L_CC_FrameOrientation_LandscapeLeft, "LandscapeLeft"),
	LANDSCAPE_RIGHT(L_CC_FrameOrientation.L_CC_FrameOrientation_LandscapeRight, "LandscapeRight");

	/**
	 * Left without an initializer on purpose: the constants fill this map while they are built,
	 * before static field initializers run, so an initializer here would replace the filled map
	 * with an empty one.
	 */
	private static HashMap<L_CC_FrameOrientation, FrameOrientation> mappings;

	private static HashMap<L_CC_FrameOrientation, FrameOrientation> getMappings()
	{
		if (mappings == null)
		{
			synchronized (FrameOrientation.class)
			{
				if (mappings == null)
				{
					mappings = new HashMap<L_CC_FrameOrientation, FrameOrientation>();
				}
			}
		}
		return mappings;
	}

	private static HashMap<String, FrameOrientation> nameMappings;

	private static HashMap<String, FrameOrientation> getNameMappings()
	{
		if (nameMappings == null)
		{
			synchronized (FrameOrientation.class)
			{
				if (nameMappings == null)
				{
					nameMappings = new HashMap<String, FrameOrientation>();
				}
			}
		}
		return nameMappings;
	}

	private L_CC_FrameOrientation _value;

	private String _name;

	FrameOrientation(L_CC_FrameOrientation value, String name)
	{
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	L_CC_FrameOrientation value()
	{
		return _value;
	}

	static FrameOrientation forValue(L_CC_FrameOrientation value)
	{
		return getMappings().get(value);
	}

	static FrameOrientation forValue(String name)
	{
		return getNameMappings().get(name);
	}

	public int getValue()
	{

		return _value.swigValue();
	}

	public static FrameOrientation forValue(int value)
	{
		return forValue(L_CC_FrameOrientation.swigToEnum(value));
	}

	public String getName()
	{
		return _name;
	}
}
