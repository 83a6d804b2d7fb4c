package belvira.controls;

import java.util.HashMap;

/**
 * Defines values for {@link ImageViewerSpyGlassInteractiveMode#getShape()}
 */
public enum SpyGlassShape
{
	/**
	 * The spy glass will not be shown
	 */
	NONE(0),
	/**
	 * The spy glass will be shown as a rectangle
	 */
	RECTANGLE(1),
	/**
	 * The spy glass will be shown as a round rectangle
	 */
	ROUND_RECTANGLE(2),
	/**
	 * The spy glass will be shown as an elliptical shape
	 */
	ELLIPSE(3),
	;

	/**
	 * The map is created lazily because the enum constructors write into it before any static
	 * initializer could run.
	 */
	private static HashMap<Integer, SpyGlassShape> valueMap;
	private static HashMap<Integer, SpyGlassShape> getValueMap()
	{
		if (valueMap == null)
		{
			synchronized (SpyGlassShape.class)
			{
				if (valueMap == null)
					valueMap = new HashMap<Integer, SpyGlassShape>();
			}
		}
		return valueMap;
	}
	private int value;

	private SpyGlassShape (int value)
	{
		this.value = value;
		getValueMap().put(value, this);
	}

	/**
	 * Gets the {@link SpyGlassShape} represented by the given value
	 * 
	 * @param value the value to find the enum of
	 */
	public static SpyGlassShape forValue(int value)
	{
		// Returns null for a value that no constant defines.
		return getValueMap().get(value);
	}

	/**
	 * Gets the current or defined value of this enum
	 */
	public int getValue()
	{
		return value;
	}
}
