package belvira.controls;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadEvent;

/**
 * Turns the touches on a target view into gestures for the interactive modes. While listening it
 * hands each MotionEvent to the registered simple listeners as down, move and up, to an
 * android.view.GestureDetector for single tap, tap up and double tap, and to an
 * InteractivePinchGestureDetector whose start, working and completed events go to the pinch
 * listeners. The sender of every event is this service. Create it and its target on a thread
 * with a Looper (the UI thread): the tap timeouts run on it.
 */
public class InteractiveService {
	private final View targetView;
	private final ArrayList<InteractiveSimpleOnGestureListener> simpleListeners = new ArrayList<InteractiveSimpleOnGestureListener>();
	private final ArrayList<InteractiveOnPinchGestureListener> pinchListeners = new ArrayList<InteractiveOnPinchGestureListener>();
	private final GestureDetector gestureDetector;
	private final InteractivePinchGestureDetector pinchDetector;
	private boolean listening;

	private final GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// e is the tap's down event
			for (InteractiveSimpleOnGestureListener l : simpleListeners())
				l.onSingleTap(InteractiveService.this, e);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (InteractiveSimpleOnGestureListener l : simpleListeners())
				l.onSingleTapUp(InteractiveService.this, e);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			for (InteractiveSimpleOnGestureListener l : simpleListeners())
				l.onDoubleTap(InteractiveService.this, e);
			return true;
		}
	};

	private final InteractiveOnPinchGestureListener pinchListener = new InteractiveOnPinchGestureListener() {
		@Override
		public void onStarted(Object sender, PinchGestureEvent e) {
			for (InteractiveOnPinchGestureListener l : pinchListeners())
				l.onStarted(InteractiveService.this, e);
		}

		@Override
		public void onWorking(Object sender, PinchGestureEvent e) {
			for (InteractiveOnPinchGestureListener l : pinchListeners())
				l.onWorking(InteractiveService.this, e);
		}

		@Override
		public void onCompleted(Object sender, PinchGestureEvent e) {
			for (InteractiveOnPinchGestureListener l : pinchListeners())
				l.onCompleted(InteractiveService.this, e);
		}
	};

	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			return onTouchEvent(e);
		}
	};

	public InteractiveService(View target) {
		if (target == null)
			throw new IllegalArgumentException("'target' cannot be null"); //$NON-NLS-1$
		targetView = target;
		gestureDetector = new GestureDetector(target.getContext(), tapListener);
		pinchDetector = new InteractivePinchGestureDetector(pinchListener);
	}

	public View getTargetView() {
		return targetView;
	}

	/**
	 * The target's children that the user or a mode added (for example the rubber band and spy
	 * glass overlays), in drawing order. The viewer's own pan layout and scroll bar views, which
	 * it declares as anonymous classes, are left out.
	 */
	public List<View> getUserViews() {
		List<View> views = new ArrayList<View>();
		if (targetView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) targetView;
			for (int i = 0; i < group.getChildCount(); i++) {
				View v = group.getChildAt(i);
				boolean internal = v instanceof PanLayout || (v.getClass().isAnonymousClass()
						&& v.getClass().getEnclosingClass() == ImageViewer.class);
				if (!internal)
					views.add(v);
			}
		}
		return views;
	}

	public boolean isListening() {
		return listening;
	}

	/**
	 * Takes the target view's touches (as its OnTouchListener, so one set on the target before is
	 * replaced).
	 */
	public void startListening() {
		targetView.setOnTouchListener(touchListener);
		listening = true;
	}

	public void stopListening() {
		targetView.setOnTouchListener(null);
		listening = false;
	}

	/**
	 * Called by the viewer when its size changes. Gestures are in control pixels and keep going,
	 * so nothing needs to change here; a subclass may override it.
	 */
	public void onSizeChanged(LeadEvent event) {
	}

	public void addSimpleGuestureListener(InteractiveSimpleOnGestureListener listener) {
		if (!simpleListeners.contains(listener))
			simpleListeners.add(listener);
	}

	public void removeSimpleGuestureListener(InteractiveSimpleOnGestureListener listener) {
		simpleListeners.remove(listener);
	}

	public void addPinchGuestureListener(InteractiveOnPinchGestureListener listener) {
		if (!pinchListeners.contains(listener))
			pinchListeners.add(listener);
	}

	public void removePinchGuestureListener(InteractiveOnPinchGestureListener listener) {
		pinchListeners.remove(listener);
	}

	/**
	 * Hands one touch event to the detectors and the simple listeners. It always consumes the
	 * event, so the target keeps receiving the rest of the gesture.
	 */
	protected boolean onTouchEvent(MotionEvent e) {
		pinchDetector.onTouchEvent(e);
		gestureDetector.onTouchEvent(e);
		for (InteractiveSimpleOnGestureListener l : simpleListeners()) {
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				l.onDown(this, e);
				break;
			case MotionEvent.ACTION_MOVE:
				l.onMove(this, e);
				break;
			case MotionEvent.ACTION_UP:
				l.onUp(this, e);
				break;
			}
		}
		return true;
	}

	// copies, so a listener may add or remove listeners while being called
	private List<InteractiveSimpleOnGestureListener> simpleListeners() {
		return new ArrayList<InteractiveSimpleOnGestureListener>(simpleListeners);
	}

	private List<InteractiveOnPinchGestureListener> pinchListeners() {
		return new ArrayList<InteractiveOnPinchGestureListener>(pinchListeners);
	}
}
