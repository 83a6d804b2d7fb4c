package belvira.controls;

import android.view.MotionEvent;

/**
 * Receives the single touch gestures of an InteractiveService. Every method does nothing, so a
 * listener overrides only those it needs. The sender is the service.
 */
public class InteractiveSimpleOnGestureListener {
	/**
	 * A finger went down (ACTION_DOWN).
	 */
	public void onDown(Object sender, MotionEvent e) {
	}

	/**
	 * A finger moved (ACTION_MOVE).
	 */
	public void onMove(Object sender, MotionEvent e) {
	}

	/**
	 * The last finger went up (ACTION_UP).
	 */
	public void onUp(Object sender, MotionEvent e) {
	}

	/**
	 * A tap that is not the first half of a double tap. It comes once the double tap timeout has
	 * passed, and e is the tap's ACTION_DOWN event.
	 */
	public void onSingleTap(Object sender, MotionEvent e) {
	}

	/**
	 * The up event of any tap, at once, before it is known whether a double tap follows.
	 */
	public void onSingleTapUp(Object sender, MotionEvent e) {
	}

	/**
	 * The second tap of a double tap went down; e is the first tap's down event.
	 */
	public void onDoubleTap(Object sender, MotionEvent e) {
	}
}
