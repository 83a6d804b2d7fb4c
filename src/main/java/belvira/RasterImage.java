package belvira;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An image whose pixels are held in an ARGB_8888 bitmap. A bitmap handle names that bitmap until
 * the image is disposed; createFromBitmapHandle turns it back into an image of the same pixels.
 * Images are created synchronously, so none is ever loading.
 */
public class RasterImage {
	private static final AtomicLong _nextHandle = new AtomicLong(1);
	private static final Map<Long, Bitmap> _handles = new ConcurrentHashMap<Long, Bitmap>();

	private Bitmap _bitmap;
	private int _bitsPerPixel;
	private long _handle;
	private boolean _isDisposed;
	private List<RasterImageChangedListener> _changedListeners = new CopyOnWriteArrayList<RasterImageChangedListener>();

	RasterImage(Bitmap bitmap, int bitsPerPixel) {
		_bitmap = bitmap;
		_bitsPerPixel = bitsPerPixel;
	}

	public static RasterImage createFromBitmap(Bitmap bitmap) {
		return new RasterImage(bitmap, 32);
	}

	public static RasterImage createFromBitmapHandle(long handle) {
		Bitmap bitmap = _handles.get(handle);
		if (bitmap == null)
			throw new RasterException(RasterExceptionCode.INVALID_PARAMETER);
		return createFromBitmap(bitmap);
	}

	/**
	 * Converts YUV 4:2:0 data to an image; 8 bits per pixel gives gray from the Y plane, any other
	 * depth gives color.
	 */
	public static RasterImage createFromYUVData(byte[] data, int offset, int length, RasterYUVFormat format, int width, int height, int bitsPerPixel) {
		RasterImage image = new RasterImage(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), bitsPerPixel);
		image.convertYUV(data, offset, length, format);
		return image;
	}

	/**
	 * Replaces the pixels with YUV data of the image's size, then raises the changed event.
	 */
	public void setYUVData(byte[] data, int offset, int length, RasterYUVFormat format) {
		convertYUV(data, offset, length, format);
		RasterImageChangedEvent event = new RasterImageChangedEvent(this, RasterImageChangedFlags.DATA);
		for (RasterImageChangedListener listener : _changedListeners)
			listener.onImageChangedAlert(event);
	}

	private void convertYUV(byte[] data, int offset, int length, RasterYUVFormat format) {
		int width = _bitmap.getWidth(), height = _bitmap.getHeight(), ySize = width * height;
		if (length < ySize * 3 / 2 || offset + length > data.length)
			throw new RasterException(RasterExceptionCode.INVALID_PARAMETER);
		boolean interleaved = format == RasterYUVFormat.NV21 || format == RasterYUVFormat.NV12;
		boolean vFirst = format == RasterYUVFormat.NV21 || format == RasterYUVFormat.YV12;
		int[] pixels = new int[ySize];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int lum = data[offset + y * width + x] & 0xff;
				int first, second;
				if (interleaved) {
					first = offset + ySize + (y / 2) * width + (x / 2) * 2;
					second = first + 1;
				} else {
					first = offset + ySize + (y / 2) * (width / 2) + x / 2;
					second = first + ySize / 4;
				}
				int u = (data[vFirst ? second : first] & 0xff) - 128;
				int v = (data[vFirst ? first : second] & 0xff) - 128;
				if (_bitsPerPixel == 8)
					pixels[y * width + x] = 0xff000000 | lum << 16 | lum << 8 | lum;
				else
					pixels[y * width + x] = 0xff000000 | clamp(lum + 1.402 * v) << 16 | clamp(lum - 0.344136 * u - 0.714136 * v) << 8 | clamp(lum + 1.772 * u);
			}
		}
		_bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	public Bitmap getBitmap() {
		return _bitmap;
	}

	public long getCurrentBitmapHandle() {
		if (_handle == 0) {
			_handle = _nextHandle.getAndIncrement();
			_handles.put(_handle, _bitmap);
		}
		return _handle;
	}

	public int getImageWidth() {
		return _bitmap.getWidth();
	}

	public int getImageHeight() {
		return _bitmap.getHeight();
	}

	/**
	 * The resolution in dots per inch; 0, since none is stored.
	 */
	public int getXResolution() {
		return 0;
	}

	public int getYResolution() {
		return 0;
	}

	public boolean isLoading() {
		return false;
	}

	public boolean isDisposed() {
		return _isDisposed;
	}

	public void dispose() {
		if (_handle != 0)
			_handles.remove(_handle);
		_handle = 0;
		_isDisposed = true;
	}

	public void addChangedListener(RasterImageChangedListener listener) {
		_changedListeners.add(listener);
	}

	public void removeChangedListener(RasterImageChangedListener listener) {
		_changedListeners.remove(listener);
	}

	/**
	 * No load is ever pending, so a listener is never called.
	 */
	public void addLoadCompletedListener(AsyncLoadCompletedListener listener) {
	}

	public void removeLoadCompletedListener(AsyncLoadCompletedListener listener) {
	}
}
