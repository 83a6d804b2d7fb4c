/*
 * Robolectric tests of the image layer. NV21 preview buffers are converted into RGB RasterImages
 * and refreshed in place. RasterImageConverter shrinks with FIT and links a Bitmap to an image's
 * pixels.
 */
package belvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Color;

import belvira.converters.ConvertFromImageData;
import belvira.converters.ConvertToImageData;
import belvira.converters.ConvertToImageOptions;
import belvira.converters.RasterImageConverter;
import belvira.demos.CameraHandler;

@RunWith(RobolectricTestRunner.class)
public class ImageLayerTest {
	/** A 4 x 2 NV21 frame: one luma value, then one V, U pair for each 2 x 2 block. */
	private static byte[] nv21(int y, int u, int v) {
		// 8 luma bytes plus two V, U pairs make 4 * 2 * 3 / 2 = 12.
		byte[] data = new byte[12];
		for (int i = 0; i < 8; i++)
			data[i] = (byte) y;
		for (int i = 8; i < 12; i += 2) {
			data[i] = (byte) v;
			data[i + 1] = (byte) u;
		}
		return data;
	}

	@Test
	public void previewBuffersBecomeRgbImages() {
		// With Y 100, U 90, V 200: R = 100 + 1.402 * 72 = 200.9, G = 100 + 0.344 * 38 - 0.714 * 72
		// = 61.7 and B = 100 - 1.772 * 38 = 32.7, which round to 201, 62 and 33.
		RasterImage image = CameraHandler.convertPreviewBuffer(nv21(100, 90, 200), new LeadSize(4, 2), 0);
		assertEquals(4, image.getImageWidth());
		assertEquals(2, image.getImageHeight());
		// R = Y + 1.402 (V - 128), G = Y - 0.344 (U - 128) - 0.714 (V - 128), B = Y + 1.772 (U - 128)
		assertEquals(Color.rgb(201, 62, 33), RasterImageConverter.getLinkedImage(image).getPixel(3, 1));

		List<Integer> flags = new ArrayList<Integer>();
		image.addChangedListener(e -> flags.add(e.getFlags()));
		// U = V = 128 zero every chroma term, so each pixel becomes grey 50. The same image is
		// updated, raising exactly one change event, flagged DATA.
		CameraHandler.updatePreviewBuffer(image, nv21(50, 128, 128), 0);
		assertEquals(Color.rgb(50, 50, 50), RasterImageConverter.getLinkedImage(image).getPixel(0, 0));
		assertEquals(List.of(RasterImageChangedFlags.DATA), flags);

		// An image made from the current bitmap handle sees the updated pixels.
		RasterImage again = RasterImage.createFromBitmapHandle(image.getCurrentBitmapHandle());
		assertEquals(Color.rgb(50, 50, 50), RasterImageConverter.getLinkedImage(again).getPixel(2, 1));
	}

	@Test
	public void convertersShrinkByFitAndLinkThePixels() {
		Bitmap large = Bitmap.createBitmap(3000, 1000, Bitmap.Config.ARGB_8888);
		RasterImage image = RasterImageConverter.convertFromBitmap(large, new ConvertFromImageData());
		ConvertToImageData data = new ConvertToImageData();
		data.setMaximumWidth(1500);
		data.setMaximumHeight(1500);
		data.setSizeMode(RasterPaintSizeMode.FIT);
		// Fitting 3000 x 1000 into 1500 x 1500 keeps the 3:1 aspect. The width limit gives scale
		// 0.5, so the result is 1500 x 500.
		Bitmap shown = RasterImageConverter.convertToBitmap(image, data);
		assertEquals(1500, shown.getWidth());
		assertEquals(500, shown.getHeight());

		// LINK_IMAGE returns the linked bitmap itself, so writes to it show in the image. The
		// source bitmap stays black, so the conversion from it did not share its pixels.
		Bitmap linked = RasterImageConverter.convertToBitmap(image, ConvertToImageOptions.LINK_IMAGE.getValue());
		assertSame(RasterImageConverter.getLinkedImage(image), linked);
		linked.setPixel(0, 0, Color.RED);
		assertEquals(Color.RED, RasterImageConverter.getLinkedImage(image).getPixel(0, 0));
		assertEquals(0, large.getPixel(0, 0));
	}
}
