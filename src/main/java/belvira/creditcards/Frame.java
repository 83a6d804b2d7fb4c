/*
 * Holds one image's width, height, orientation, pixel format and bytes, and turns them into an
 * L_CC_Frame for the native library through toUnmanaged. Callers fill it with the setters first,
 * because toUnmanaged reads the fields at the moment it runs and builds a new struct each time.
 */
package belvira.creditcards;

import ltcc.L_CC_Frame;
import ltcc.ltccConstants;

public class Frame
{
	private int _width;

	private int _height;

	private FrameOrientation _orientation;

	private ImageFormat _imageFormat;

	private byte[] _imageData;

	private long _imageDataPointer;

	/**
	 * Orientation and image format must be set before this is called, since a null in either
	 * throws NullPointerException when its value() is read.
	 */
	L_CC_Frame toUnmanaged()
	{
		L_CC_Frame unmanaged = new L_CC_Frame();
		unmanaged.setStructSize(ltccConstants.SIZEOF_FRAME);
		unmanaged.setWidth(_width);
		unmanaged.setHeight(_height);
		unmanaged.setOrientation(_orientation.value());
		unmanaged.setImageFormat(_imageFormat.value());

		// Null or zero-length data is not passed on, so setImageData is called only for a
		// non-empty array.
		byte[] data = _imageData;
		if (data != null && data.length > 0)
		{
			unmanaged.setImageData(data);
		}

		return unmanaged;
	}

	public int getWidth()
	{
		return _width;
	}

	public void setWidth(int width)
	{
		_width = width;
	}

	public int getHeight()
	{
		return _height;
	}

	public void setHeight(int height)
	{
		_height = height;
	}

	public FrameOrientation getOrientation()
	{
		return _orientation;
	}

	public void setOrientation(FrameOrientation orientation)
	{
		_orientation = orientation;
	}

	public ImageFormat getImageFormat()
	{
		return _imageFormat;
	}

	public void setImageFormat(ImageFormat imageFormat)
	{
		_imageFormat = imageFormat;
	}

	public byte[] getImageData()
	{
		return _imageData;
	}

	public void setImageData(byte[] imageData)
	{
		_imageData = imageData;
	}

	public long getImageDataPointer()
	{
		return _imageDataPointer;
	}

	public void setImageDataPointer(long imageDataPointer)
	{
		_imageDataPointer = imageDataPointer;
	}
}
