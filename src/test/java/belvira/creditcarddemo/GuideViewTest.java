package belvira.creditcarddemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadRect;

@RunWith(RobolectricTestRunner.class)
public class GuideViewTest {

	@Test
	public void updateAreaPlacesTheMessagesOnTheGuide() {
		GuideView view = new GuideView(RuntimeEnvironment.getApplication());
		view.updateArea(new LeadRect(100, 100, 1000, 400));
		view.updateView(GuideView.ALIGNMENT_LEFT, true, true);
		final List<PointF> texts = new ArrayList<PointF>();
		view.draw(new Canvas(Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(new PointF(x, y));
			}
		});

		// The card message, then the processing and expiry lines, all centred on the guide: the
		// first half a text height above it, the other two as far above and below its middle.
		assertEquals(3, texts.size());
		for (PointF p : texts)
			assertEquals(600f, p.x, 0f);
		float halfText = 100f - texts.get(0).y;
		assertTrue(halfText > 0);
		assertEquals(300f - halfText, texts.get(1).y, 0.01f);
		assertEquals(300f + halfText, texts.get(2).y, 0.01f);
	}

	@Test
	public void updateViewInvalidatesOnlyOnAChange() {
		GuideView view = new GuideView(RuntimeEnvironment.getApplication());
		ShadowView shadow = shadowOf(view);
		view.updateView(GuideView.ALIGNMENT_LEFT | GuideView.ALIGNMENT_TOP, false, false);
		assertTrue(shadow.wasInvalidated());

		shadow.clearWasInvalidated();
		view.updateView(GuideView.ALIGNMENT_LEFT | GuideView.ALIGNMENT_TOP, false, false);
		assertFalse(shadow.wasInvalidated());

		// Each argument on its own counts as a change.
		boolean[][] changes = { { false, false }, { true, false }, { true, true } };
		int[] flags = { 0, 0, 0 };
		for (int i = 0; i < changes.length; i++) {
			view.updateView(flags[i], changes[i][0], changes[i][1]);
			assertTrue(shadow.wasInvalidated());
			shadow.clearWasInvalidated();
		}
	}
}
