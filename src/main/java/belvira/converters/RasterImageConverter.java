package belvira.converters;

import android.graphics.Bitmap;

import belvira.RasterImage;
import belvira.RasterPaintSizeMode;

/**
 * Converts between RasterImage and android.graphics.Bitmap.
 */
public class RasterImageConverter {
	public static RasterImage convertFromBitmap(Bitmap bitmap, ConvertFromImageData data) {
		if (data.getOptions() == ConvertFromImageOptions.LINK_IMAGE.getValue())
			return RasterImage.createFromBitmap(bitmap);
		return RasterImage.createFromBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
	}

	/**
	 * With FIT, an image larger than the maximum width or height is shrunk to fit inside them and
	 * keeps its aspect ratio; otherwise it keeps its size.
	 */
	public static Bitmap convertToBitmap(RasterImage image, ConvertToImageData data) {
		int width = image.getImageWidth();
		int height = image.getImageHeight();
		if (data.getSizeMode() == RasterPaintSizeMode.FIT) {
			double factor = Math.min(1.0, Math.min((double) data.getMaximumWidth() / width, (double) data.getMaximumHeight() / height));
			width = Math.max(1, (int) Math.round(width * factor));
			height = Math.max(1, (int) Math.round(height * factor));
		}
		if (width == image.getImageWidth() && height == image.getImageHeight())
			return convertToBitmap(image, data.getOptions());
		return Bitmap.createScaledBitmap(image.getBitmap(), width, height, data.getResample());
	}

	public static Bitmap convertToBitmap(RasterImage image, int options) {
		if ((options & ConvertToImageOptions.LINK_IMAGE.getValue()) == ConvertToImageOptions.LINK_IMAGE.getValue())
			return getLinkedImage(image);
		return image.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * The image's own bitmap, which shares its pixels.
	 */
	public static Bitmap getLinkedImage(RasterImage image) {
		return image.getBitmap();
	}
}
