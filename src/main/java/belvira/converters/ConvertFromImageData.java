package belvira.converters;

/**
 * Settings for converting a bitmap to a RasterImage.
 */
public class ConvertFromImageData {
	private int _options;

	public int getOptions() {
		return _options;
	}

	public void setOptions(int value) {
		_options = value;
	}
}
