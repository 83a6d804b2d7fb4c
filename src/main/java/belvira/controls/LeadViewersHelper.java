package belvira.controls;

import android.view.MotionEvent;

/**
 * Multi-touch access for the pinch detector.
 */
final class LeadViewersHelper {
	private LeadViewersHelper() {
	}

	/**
	 * Multi-touch MotionEvents exist from API level 5 on, below every level this library runs on.
	 */
	static boolean isSuppotMultiTouch() {
		return true;
	}

	static int getPointerCount(MotionEvent e) {
		return e.getPointerCount();
	}

	static int getActionPointerDownValue() {
		return MotionEvent.ACTION_POINTER_DOWN;
	}

	static int getActionPointerUpValue() {
		return MotionEvent.ACTION_POINTER_UP;
	}

	static float getX(MotionEvent e, int pointerIndex) {
		return e.getX(pointerIndex);
	}

	static float getY(MotionEvent e, int pointerIndex) {
		return e.getY(pointerIndex);
	}
}
