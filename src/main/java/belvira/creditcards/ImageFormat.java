/*
 * Pairs each of seven pixel layouts with its native L_CC_ImageFormat constant and a display name.
 * While it is constructed, each constant registers itself in two lazily created static maps, one
 * keyed by native constant and one by name, and the forValue overloads read them. forValue(int)
 * reaches the map through swigToEnum, and a value or name with no match returns null.
 */
package belvira.creditcards;

import java.util.HashMap;

import ltcc.L_CC_ImageFormat;

public enum ImageFormat
{
	YUV420(L_CC_ImageFormat.L_CC_ImageFormat_YUV420, "YUV420"),
	YCBCR420(L_CC_ImageFormat.L_CC_ImageFormat_YCbCr420, "YCbCr420"),
	YCRCB420(L_CC_ImageFormat.L_CC_ImageFormat_YCrCb420, "YCrCb420"),
	RGB8888(L_CC_ImageFormat.L_CC_ImageFormat_RGB8888, "RGB8888"),
	BGR8888(L_CC_ImageFormat.L_CC_ImageFormat_BGR8888, "BGR8888"),
	RGB888(L_CC_ImageFormat.L_CC_ImageFormat_RGB888, "RGB888"),
	BGR888(L_CC_ImageFormat.L_CC_ImageFormat_BGR888, "BGR888");

	private static HashMap<L_CC_ImageFormat, ImageFormat> mappings;

	private static HashMap<L_CC_ImageFormat, ImageFormat> getMappings()
	{
		if (mappings == null)
		{
			synchronized (ImageFormat.class)
			{
				if (mappings == null)
				{
					mappings = new HashMap<L_CC_ImageFormat, ImageFormat>();
				}
			}
		}
		return mappings;
	}

	/**
	 * Kept without an initializer, as with mappings: a static initializer runs after the constants
	 * have already put their entries here, and it would discard them.
	 */
	private static HashMap<String, ImageFormat> nameMappings;

	private static HashMap<String, ImageFormat> getNameMappings()
	{
		if (nameMappings == null)
		{
			synchronized (ImageFormat.class)
			{
				if (nameMappings == null)
				{
					nameMappings = new HashMap<String, ImageFormat>();
				}
			}
		}
		return nameMappings;
	}

	private L_CC_ImageFormat _value;

	private String _name;

	ImageFormat(L_CC_ImageFormat value, String name)
	{
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	L_CC_ImageFormat value()
	{
		return _value;
	}

	static ImageFormat forValue(L_CC_ImageFormat value)
	{
		return getMappings().get(value);
	}

	/**
	 * Matching is exact and case-sensitive, so "ycbcr420" finds nothing and returns null.
	 */
	static ImageFormat forValue(String name)
	{
		return getNameMappings().get(name);
	}

	public int getValue()
	{

		return _value.swigValue();
	}

	public static ImageFormat forValue(int value)
	{
		return forValue(L_CC_ImageFormat.swigToEnum(value));
	}

	public String getName()
	{
		return _name;
	}
}
