package belvira.controls;

import java.util.HashMap;

/**
 * Defines values for {@link ImageViewerSpyGlassInteractiveMode#getCrosshair()}
 */
public enum SpyGlassCrosshair
{
	/**
	 * No crosshair is displayed
	 */
	NONE(0),
	/**
	 * A fine one pixel crosshair is displayed
	 */
	FINE(1),
	;

	/**
	 * The map is filled from the enum constructors, so it has to be created lazily here; a static
	 * initializer would run only after the constants were built.
	 */
	private static HashMap<Integer, SpyGlassCrosshair> valueMap;
	private static HashMap<Integer, SpyGlassCrosshair> getValueMap()
	{
		if (valueMap == null)
		{
			synchronized (SpyGlassCrosshair.class)
			{
				if (valueMap == null)
					valueMap = new HashMap<Integer, SpyGlassCrosshair>();
			}
		}
		return valueMap;
	}
	private int value;

	private SpyGlassCrosshair (int value)
	{
		this.value = value;
		getValueMap().put(value, this);
	}

	/**
	 * Gets the current or defined value of this enum
	 */
	public int getValue()
	{
		return value;
	}

	/**
	 * Gets the {@link SpyGlassCrosshair} represented by the given value
	 * 
	 * @param value the value to find the enum of
	 */
	public static SpyGlassCrosshair forValue(int value)
	{
		// Returns null for an unknown value.
		return getValueMap().get(value);
	}
}
