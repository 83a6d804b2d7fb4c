package belvira.controls;

/**
 * Receives the two finger pinch gestures of an InteractiveService.
 */
public interface InteractiveOnPinchGestureListener {
	/**
	 * The second finger went down far enough from the first.
	 */
	void onStarted(Object sender, PinchGestureEvent e);

	/**
	 * The fingers moved during a pinch.
	 */
	void onWorking(Object sender, PinchGestureEvent e);

	/**
	 * A finger went up, or the gesture was cancelled (then both positions are null).
	 */
	void onCompleted(Object sender, PinchGestureEvent e);
}
