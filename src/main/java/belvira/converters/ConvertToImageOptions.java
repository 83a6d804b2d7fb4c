package belvira.converters;

/**
 * Bits: LINK_IMAGE hands out the image's own bitmap, which shares its pixels, instead of a copy.
 */
public enum ConvertToImageOptions {
	NONE(0),
	LINK_IMAGE(1);

	private int value;

	ConvertToImageOptions(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
