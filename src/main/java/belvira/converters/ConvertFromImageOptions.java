package belvira.converters;

/**
 * NONE copies the bitmap's pixels into the new image; LINK_IMAGE makes the image use the bitmap
 * itself.
 */
public enum ConvertFromImageOptions {
	NONE(0),
	LINK_IMAGE(1);

	private int value;

	ConvertFromImageOptions(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
