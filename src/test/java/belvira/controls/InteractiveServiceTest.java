/*
 * Drives an ImageViewer's InteractiveService with synthetic touches on the main looper's clock and
 * records each gesture callback as a string. touch builds one pointer per x, y pair and reuses the
 * time of the last ACTION_DOWN as the down time. tap is a down and an up 50 ms apart. idle
 * advances the looper clock and runs due tasks, and expect compares the recorded list, then clears
 * it.
 */
package belvira.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteractiveServiceTest {
	/**
	 * Pointer index 1 shifted into the action, so ACTION_POINTER_DOWN | POINTER_1 means the second
	 * finger went down.
	 */
	private static final int POINTER_1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	private final List<String> seen = new ArrayList<String>();
	private ImageViewer viewer;
	private long downTime;

	/** Dispatches one event to the viewer, with a finger at each x, y pair, at the looper's time. */
	private boolean touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Under the paused Robolectric looper, uptime moves only when idle advances it, so gaps
		// between events are exact.
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		return viewer.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, n, props, coords, 0, 0, 1, 1, 0,
				0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(50);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void expect(String... events) {
		assertEquals(Arrays.asList(events), seen);
		seen.clear();
	}

	@Test
	public void turnsTouchesOnTheViewerIntoTapDoubleTapAndPinchEvents() {
		viewer = new ImageViewer(RuntimeEnvironment.getApplication());
		viewer.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		viewer.layout(0, 0, 400, 300);
		InteractiveService service = viewer.getInteractiveService();
		service.addSimpleGuestureListener(new InteractiveSimpleOnGestureListener() {
			@Override public void onDown(Object s, MotionEvent e) { seen.add("down " + e.getX() + "," + e.getY()); }
			@Override public void onMove(Object s, MotionEvent e) { seen.add("move"); }
			@Override public void onUp(Object s, MotionEvent e) { seen.add("up"); }
			@Override public void onSingleTap(Object s, MotionEvent e) { seen.add("tap " + e.getAction()); }
			@Override public void onSingleTapUp(Object s, MotionEvent e) { seen.add("tapUp"); }
			@Override public void onDoubleTap(Object s, MotionEvent e) { seen.add("doubleTap " + (s == service)); }
		});
		service.addPinchGuestureListener(new InteractiveOnPinchGestureListener() {
			@Override public void onStarted(Object s, PinchGestureEvent e) {
				seen.add("started " + e.getDistance() + " " + e.getPosition2().getX() + " " + (s == service));
			}
			@Override public void onWorking(Object s, PinchGestureEvent e) {
				seen.add("working " + e.getDistance() + " " + e.getScale() + " " + Math.round(e.getAngle()));
			}
			@Override public void onCompleted(Object s, PinchGestureEvent e) { seen.add("completed " + e.getDistance()); }
		});
		// the viewer's own views are not user views; an added overlay is
		View overlay = new View(viewer.getContext());
		viewer.addView(overlay);
		assertEquals(Arrays.asList(overlay), service.getUserViews());

		// nothing arrives until the service listens
		assertFalse(touch(MotionEvent.ACTION_DOWN, 10, 20));
		service.startListening();

		// a single tap is confirmed, with its down event, once the double tap timeout has passed
		tap(10, 20);
		expect("down 10.0,20.0", "tapUp", "up");
		idle(400);
		expect("tap " + MotionEvent.ACTION_DOWN);

		// a second tap soon after the first is a double tap, and no single tap follows
		tap(30, 40);
		idle(100);
		// The second down, 100 ms after the first up, makes a double tap. Its own down and up are
		// still reported, but no tapUp and no single tap.
		tap(30, 40);
		idle(400);
		expect("down 30.0,40.0", "tapUp", "up", "doubleTap true", "down 30.0,40.0", "up");

		// two fingers 100 px apart, spread to 200 px, turned to a line rising at 53 degrees, then lifted
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The pinch starts at distance 100, from 100,100 to 200,100, with the second finger at x
		// 200.
		touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, 100, 100, 200, 100);
		// Spreading to 50 and 250 gives distance 200 and scale 200 / 100 = 2 at angle 0, and a
		// move event follows.
		touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		// With fingers at 100,260 and 220,100, dx is 120 and dy is -160. The distance is
		// sqrt(14400 + 25600) = 200, so the scale against the previous step is 1, and atan2(-160,
		// 120) gives about -53 degrees.
		touch(MotionEvent.ACTION_MOVE, 100, 260, 220, 100);
		// Lifting the second finger completes the pinch at its last distance, 200, and then the
		// final up is reported.
		touch(MotionEvent.ACTION_POINTER_UP | POINTER_1, 100, 260, 220, 100);
		touch(MotionEvent.ACTION_UP, 100, 260);
		idle(400);
		expect("down 100.0,100.0", "started 100.0 200.0 true", "working 200.0 2.0 0", "move",
				"working 200.0 1.0 -53", "move", "completed 200.0", "up");

		// After stopListening, touches are again not consumed and nothing is recorded.
		service.stopListening();
		assertFalse(touch(MotionEvent.ACTION_DOWN, 10, 20));
		expect();
	}
}
