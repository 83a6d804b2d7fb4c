package belvira;

/**
 * Bits that tell what changed in a RasterImage.
 */
public class RasterImageChangedFlags {
	public static final int NONE = 0;
	/** The pixels changed. */
	public static final int DATA = 1;
	/** The current page changed. */
	public static final int PAGE = 2;
}
