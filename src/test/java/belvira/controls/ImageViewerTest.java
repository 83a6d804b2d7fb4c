/*
 * Robolectric tests of an ImageViewer in a 400 x 300 activity. They check its child views and
 * hidden scroll bars, where the empty image box sits for each alignment, and image-to-control
 * conversions. They also cover scroll clamping in HIDDEN mode and refusal of image and interaction
 * calls while BASIC is locked. The helpers map an image point to control coordinates and print
 * points as "x,y" so positions compare as strings.
 */
package belvira.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.RasterException;
import belvira.RasterExceptionCode;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
	private ImageViewer viewer;

	@Before
	public void showViewer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		viewer = new ImageViewer(activity);
		activity.setContentView(viewer, new ViewGroup.LayoutParams(400, 300));
		// Idling the looper lets the pending layout pass finish before any geometry is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LeadPointD toControl(double x, double y) {
		return viewer.convertPoint(CoordinateType.IMAGE, CoordinateType.CONTROL, new LeadPointD(x, y));
	}

	private static String str(LeadPointD p) {
		return p.getX() + "," + p.getY();
	}

	@Test
	public void layoutScrollRangeAndConversionsFollowAlignmentAndScroll() {
		// pan layout filling the viewer, then the two scroll bar views, hidden with nothing to scroll
		PanLayout pan = (PanLayout) viewer.getChildAt(0);
		View box = pan.getChildAt(0);
		assertEquals(3, viewer.getChildCount());
		assertEquals("400x300", pan.getWidth() + "x" + pan.getHeight());
		assertEquals(View.INVISIBLE, viewer.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, viewer.getChildAt(2).getVisibility());
		assertEquals(0, viewer.getScrollRange().getWidth() + viewer.getScrollRange().getHeight());

		// the empty image box is centred, where the transform puts the image origin
		assertEquals("200,150,0x0",
				box.getLeft() + "," + box.getTop() + "," + box.getWidth() + "x" + box.getHeight());
		// With no image the box is 0 x 0 at 200,150, so image point 10,20 maps to control point
		// 210,170 and back. The 50 x 60 rect keeps its size, so the scale is 1.
		LeadPointD p = toControl(10, 20);
		assertEquals("210.0,170.0", str(p));
		assertEquals("10.0,20.0", str(viewer.convertPoint(CoordinateType.CONTROL, CoordinateType.IMAGE, p)));
		LeadRectD r = viewer.convertRect(CoordinateType.CONTROL, CoordinateType.IMAGE,
				new LeadRectD(210, 170, 50, 60));
		assertEquals("10.0,20.0,50x60", r.getLeft() + "," + r.getTop() + "," + (int) r.getWidth() + "x"
				+ (int) r.getHeight());

		// FAR / NEAR move the box and the transform alike
		viewer.setImageHorizontalAlignment(ControlAlignment.FAR);
		viewer.setImageVerticalAlignment(ControlAlignment.NEAR);
		shadowOf(Looper.getMainLooper()).idle();
		// FAR puts the box at the right edge, x 400, and NEAR at the top, y 0. The point becomes
		// 400 + 10, 0 + 20.
		assertEquals("400,0", box.getLeft() + "," + box.getTop());
		assertEquals("410.0,20.0", str(toControl(10, 20)));

		// an unrestricted scroll (HIDDEN mode) moves the image; restricting again clamps it to the empty range
		viewer.setScrollMode(ImageViewerScrollMode.HIDDEN);
		viewer.setRestrictHiddenScrollMode(false);
		// Unrestricted, scrolling to 30,40 moves the point to 410 - 30, 20 - 40 = 380,-20.
		viewer.scrollTo(30, 40);
		assertEquals("380.0,-20.0", str(toControl(10, 20)));
		// The scroll range is 0 x 0, so restoring the restriction clamps the offset to 0,0 and the
		// point returns to 410,20.
		viewer.setRestrictHiddenScrollMode(true);
		assertEquals("0,0", viewer.getScrollOffset().getX() + "," + viewer.getScrollOffset().getY());
		assertEquals("410.0,20.0", str(toControl(10, 20)));

		// an image box takes its settings before it is in a parent
		ImageBox loose = new ImageBox(viewer.getContext());
		loose.setSizeMode(ImageViewerSizeMode.FIT);
		assertEquals(ImageViewerSizeMode.FIT, loose.getSizeMode());
	}

	@Test
	public void imageAndInteractiveModesAreRefusedWhileTheLicenceIsLocked() {
		// Each call throws BASIC_NOT_ENABLED before taking effect, so the viewer still holds no
		// image.
		RasterException e = assertThrows(RasterException.class,
				() -> viewer.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals(RasterExceptionCode.BASIC_NOT_ENABLED, e.getCode());
		e = assertThrows(RasterException.class, ImageViewerPanZoomInteractiveMode::new);
		assertEquals(RasterExceptionCode.BASIC_NOT_ENABLED, e.getCode());
		e = assertThrows(RasterException.class, () -> viewer.setTouchInteractiveMode(null));
		assertEquals(RasterExceptionCode.BASIC_NOT_ENABLED, e.getCode());
		assertFalse(viewer.hasImage());
	}
}
