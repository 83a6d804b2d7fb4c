/*
 * Tests PanLayout with a subclass that records its draw hooks and a child that records its own
 * draw. The child is placed by gravity, and while restricted, scrolling is clamped to how far the
 * child exceeds the layout. Drawing runs the pre hook, the child, then the post hook.
 */
package belvira.controls;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PanLayoutTest {
	@Test
	public void placesTheChildByGravityClampsScrollingWhileRestrictedAndDrawsBetweenTheHooks() {
		List<String> drawn = new ArrayList<String>();
		PanLayout pan = new PanLayout(RuntimeEnvironment.getApplication()) {
			@Override protected void onPreDrawChild(Canvas canvas) { drawn.add("pre"); }
			@Override protected void onPostDrawChild(Canvas canvas) { drawn.add("post"); }
		};
		View child = new View(pan.getContext()) {
			@Override protected void onDraw(Canvas canvas) { drawn.add("child"); }
		};
		// a 1200x800 image box in a 1000x900 layout: scroll range 200x0, centred vertically
		child.setMinimumWidth(1200);
		child.setMinimumHeight(800);
		pan.addView(child);
		pan.setGravity(Gravity.CENTER);
		pan.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY));
		pan.layout(0, 0, 1000, 900);
		// The 1200 x 800 child is wider than the 1000 x 900 layout, so it starts at x 0.
		// Vertically it is centred at (900 - 800) / 2 = 50.
		assertEquals("0,50,1200x800", child.getLeft() + "," + child.getTop() + "," + child.getWidth() + "x"
				+ child.getHeight());

		// The range is 1200 - 1000 = 200 by 0, so 500,500 clamps to 200,0. Scrolling by -300,-10
		// then clamps to 0,0.
		pan.scrollTo(500, 500);
		assertEquals("200,0", pan.getScrollX() + "," + pan.getScrollY());
		pan.scrollBy(-300, -10);
		assertEquals("0,0", pan.getScrollX() + "," + pan.getScrollY());

		pan.setRestrictScroll(false);
		pan.scrollTo(500, -20);
		// Unrestricted, correctScroll keeps even out-of-range offsets. Turning the restriction
		// back on clamps them at once.
		pan.correctScroll();
		assertEquals("500,-20", pan.getScrollX() + "," + pan.getScrollY());
		pan.setRestrictScroll(true);
		assertEquals("200,0", pan.getScrollX() + "," + pan.getScrollY());

		pan.draw(new Canvas(Bitmap.createBitmap(1000, 900, Bitmap.Config.ARGB_8888)));
		assertEquals("[pre, child, post]", drawn.toString());
	}
}
