package belvira;

import java.nio.ByteBuffer;

/**
 * One camera frame in YUV. Its data may sit in a direct buffer owned by the camera; makeIndirect
 * copies it onto the Java heap. Plane 0 of a frame is its whole buffer.
 */
public class YUVImage {
	/**
	 * The bytes of one plane.
	 */
	public class Plane {
		public byte[] getData() {
			if (_buffer.hasArray())
				return _buffer.array();
			byte[] data = new byte[_buffer.capacity()];
			ByteBuffer source = _buffer.duplicate();
			source.rewind();
			source.get(data);
			return data;
		}
	}

	private ByteBuffer _buffer;
	private RasterYUVFormat _format;
	private int _width;
	private int _height;

	public YUVImage(ByteBuffer buffer, RasterYUVFormat format, int width, int height) {
		_buffer = buffer;
		_format = format;
		_width = width;
		_height = height;
	}

	public YUVImage(byte[] data, RasterYUVFormat format, int width, int height) {
		this(ByteBuffer.wrap(data), format, width, height);
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public RasterYUVFormat getFormat() {
		return _format;
	}

	public boolean isDirect() {
		return _buffer.isDirect();
	}

	/**
	 * Copies a direct buffer onto the heap; a heap image is left as it is.
	 */
	public void makeIndirect() {
		if (isDirect())
			_buffer = ByteBuffer.wrap(new Plane().getData());
	}

	public Plane[] getPlanes() {
		return new Plane[] { new Plane() };
	}
}
