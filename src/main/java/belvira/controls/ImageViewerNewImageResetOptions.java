package belvira.controls;

import java.util.HashMap;

/**
 * Specifies reset options when setting a new image to an ImageViewer. 
 */
public enum ImageViewerNewImageResetOptions
{
	/**
	 * Don't reset any options.
	 */
	NONE(0x00),

	/**
	 * Reset ScrollOffset when setting a new image to an ImageViewer.
	 */
	SCROLL_OFFSET(0x01),

	/**
	 * Reset ScaleFactor when setting a new image to an ImageViewer.
	 */
	SCALE_FACTOR(0x02),

	/**
	 * Reset SizeMode when setting a new image to an ImageViewer.
	 */
	SIZE_MODE(0x04),

	/**
	 * Reset Reverse when setting a new image to an ImageViewer.
	 */
	REVERSE(0x08),

	/**
	 * Reset Flip when setting a new image to an ImageViewer.
	 */
	FLIP(0x10),
	
	/**
	 * Reset RotateAngle when setting a new image to an ImageViewer.
	 */
	ROTATE_ANGLE(0x20),

	/**
	 * Reset AspectRatioCorrection when setting a new image to an ImageViewer.
	 */
	ASPECT_RATIO_CORRECTION(0x80),

	/**
	 * Reset ColorFilter when setting a new image to an ImageViewer.
	 */
	COLOR_FILTER(0x100),

	/**
	 * Reset All options when setting a new image to an ImageViewer.
	 */
	ALL(0xfff);
	private int value;

	private static HashMap<Integer, ImageViewerNewImageResetOptions> valueMap;

	/**
	 * Enum constructors cannot touch static fields directly, so the map is created lazily on the
	 * first constant's registration.
	 */
	private static HashMap<Integer, ImageViewerNewImageResetOptions> getValueMap()
	{
		if (valueMap == null)
		{
			synchronized (ImageViewerNewImageResetOptions.class)
			{
				if (valueMap == null)
				{
					valueMap = new HashMap<Integer, ImageViewerNewImageResetOptions>();
				}
			}
		}
		return valueMap;
	}

	ImageViewerNewImageResetOptions(int value)
	{
		this.value = value;
		// Each constant registers its bit value so forValue can map an integer back; values that
		// combine several bits return null.
		getValueMap().put(value, this);
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Only exact single values such as 0x04 are found; 0xfff gives ALL.
	 */
	public static ImageViewerNewImageResetOptions forValue(int value)
	{
		return getValueMap().get(value);
	}
}
