package belvira.converters;

import belvira.RasterPaintSizeMode;

/**
 * Settings for converting a RasterImage to a bitmap: the size mode applied inside the maximum
 * width and height, whether scaling filters the pixels, and ConvertToImageOptions bits.
 */
public class ConvertToImageData {
	private int _maximumWidth;
	private int _maximumHeight;
	private boolean _resample;
	private RasterPaintSizeMode _sizeMode = RasterPaintSizeMode.NORMAL;
	private int _options;

	public int getMaximumWidth() {
		return _maximumWidth;
	}

	public void setMaximumWidth(int value) {
		_maximumWidth = value;
	}

	public int getMaximumHeight() {
		return _maximumHeight;
	}

	public void setMaximumHeight(int value) {
		_maximumHeight = value;
	}

	public boolean getResample() {
		return _resample;
	}

	public void setResample(boolean value) {
		_resample = value;
	}

	public RasterPaintSizeMode getSizeMode() {
		return _sizeMode;
	}

	public void setSizeMode(RasterPaintSizeMode value) {
		_sizeMode = value;
	}

	public int getOptions() {
		return _options;
	}

	public void setOptions(int value) {
		_options = value;
	}
}
