/*
 * Turns touch gestures into pan, pinch zoom, vertical drag zoom and a double-tap zoom toggle on
 * the bound ImageViewer. start adds a pinch listener and a simple-gesture listener, and stop
 * removes both before the base stop clears the service. The two listeners share state: pinching
 * makes the simple gestures stand aside during a pinch, lastPoint holds the previous touch
 * position for panning, zoom anchors and double taps, and zoomDragging picks zoom or pan in
 * onMove.
 */
package belvira.controls;

import android.view.MotionEvent;

import belvira.LeadEvent;
import belvira.LeadPoint;
import belvira.LeadPointD;

/**
 * Object with the ability to pinch zoom, pan and zoom using the drag gesture.
 */
public class ImageViewerPanZoomInteractiveMode extends ImageViewerInteractiveMode
{
    // store the bool functions in local bool data members
    //
    private boolean enablePinchZoom = true;
    private boolean enablePan = true;
    private boolean enableZoom = true;
    /**
     * When true, drag zoom is anchored at the image control center instead of the last touch
     * point.
     */
    private boolean zoomAtImageControlCenter;
    /**
     * A new scale is applied only if it is strictly above this value; the setter refuses values
     * below ImageViewer.MINIMUM_SCALE_FACTOR.
     */
    private double minimumScaleFactor = 0.1f;
    /**
     * Finger distance at the previous pinch event, not at the start of the pinch; onWorking
     * updates it each time so the scale changes step by step.
     */
    private double pinchStartDistance = 0f;

    private boolean zoomDragging = false;
    private boolean pinching = false;
    /**
     * Flipped by each double tap. It starts false, so the first double tap zooms to ACTUAL_SIZE
     * and the next one to FIT_WIDTH.
     */
    private boolean zoomedIn = false;

	private LeadPointD pinchCenter = new LeadPointD();
	private LeadPointD lastPoint = new LeadPointD();

	private InteractiveOnPinchGestureListener pinchListener = new InteractiveOnPinchGestureListener()
	{
		@Override
		public void onStarted(Object sender, PinchGestureEvent e)
		{
			LeadPointD p1 = e.getPosition1();
			LeadPointD p2 = e.getPosition2();

			if (p1 == null || p2 == null)
				return;

			MotionEvent me1 = MotionEvent.obtain(1, 1, MotionEvent.ACTION_DOWN, (float) p1.getX(), (float) p1.getY(), 0);
			MotionEvent me2 = MotionEvent.obtain(1, 1, MotionEvent.ACTION_DOWN, (float) p2.getX(), (float) p2.getY(), 0);
			
			// Work starts if either finger passes canStartWork; it is refused only when both fail.
			if (!canStartWork(me1) && !canStartWork(me2))
				return;

			if (!enableZoom || !enablePinchZoom)
				return;

			ImageViewer imageViewer = getImageViewer();
			if (!imageViewer.hasImage())
				return;

			onWorkStarted(LeadEvent.getEmpty(ImageViewerPanZoomInteractiveMode.this));

			pinchStartDistance = e.getDistance();
			// The zoom anchor stays at the starting midpoint for the whole pinch, even when the
			// fingers drift.
			pinchCenter = midpoint(p1, p2);
			pinching = true;
		}

		@Override
		public void onWorking(Object sender, PinchGestureEvent e)
		{
			if (!isWorking() || !pinching)
				return;

			ImageViewer imageViewer = getImageViewer();
			// Example: scale 1.0, previous distance 100, now 120 gives 1.2; the stored distance
			// becomes 120, so a later 132 gives 1.2 × 1.1 = 1.32.
			double scaleFactor = imageViewer.getCurrentScaleFactor() * e.getDistance() / pinchStartDistance;
			if (scaleFactor > minimumScaleFactor)
				imageViewer.zoom(ImageViewerSizeMode.NONE, scaleFactor, pinchCenter);

			// Updated even when the zoom was skipped for being at or below the minimum.
			pinchStartDistance = e.getDistance();
		}

		@Override
		public void onCompleted(Object sender, PinchGestureEvent e)
		{
			if (!isWorking())
				return;

			onWorkCompleted(LeadEvent.getEmpty(ImageViewerPanZoomInteractiveMode.this));

			// Cleared after completion, so that onDown and onMove handle single-finger input
			// again.
			pinching = false;
		}
	};

	private InteractiveSimpleOnGestureListener gestureListener = new InteractiveSimpleOnGestureListener()
	{
		@Override
		public void onDown(Object sender, MotionEvent e)
		{
			if (!canStartWork(e))
				return;

			if (pinching)
				return;

			zoomDragging = false;
			boolean gotoZoomMode = false;
			if (enableZoom)
			{
				// Drag zoom runs only when zoom is on and both pan and pinch zoom are off.
				// Example: zoom on, pan off, pinch on gives no drag zoom.
				gotoZoomMode = !(enablePan || enablePinchZoom);
				if (gotoZoomMode)
					zoomDragging = gotoZoomMode;
			}

			// If neither drag zoom nor pan applies, no work starts, but lastPoint is still
			// recorded as the double-tap anchor.
			if (zoomDragging || enablePan)
			{
				onWorkStarted(LeadEvent.getEmpty(ImageViewerPanZoomInteractiveMode.this));
			}
			lastPoint.setX(e.getX());
			lastPoint.setY(e.getY());
		}

		@Override
		public void onUp(Object sender, MotionEvent e)
		{
			if (!isWorking())
				return;

			if (pinching)
				return;

			zoomDragging = false;
			onWorkCompleted(LeadEvent.getEmpty(ImageViewerPanZoomInteractiveMode.this));
		}

		@Override
		public void onDoubleTap(Object sender, MotionEvent e)
		{
			if (!enableZoom)
				return;

			ImageViewer imageViewer = getImageViewer();
			// Anchors at lastPoint, which was set by the most recent onDown or onMove.
			if (zoomedIn)
				imageViewer.zoom(ImageViewerSizeMode.FIT_WIDTH, 1, lastPoint);
			else
				imageViewer.zoom(ImageViewerSizeMode.ACTUAL_SIZE, 1, lastPoint);

			zoomedIn = !zoomedIn;
		}

		@Override
		public void onMove(Object sender, MotionEvent e)
		{
			if (pinching)
				return;

			// A move that arrives with no work running, for example after a refused down or a
			// finished pinch, tries onDown again so a drag can begin in the middle of the gesture.
			if (!isWorking())
				this.onDown(sender, e);

			if (!isWorking())
				return;

			ImageViewer imageViewer = getImageViewer();
			if (!zoomDragging)
			{
				if (enablePan)
				{
					// The delta is the previous point minus the current one, cut to int. Moving
					// the finger 10 pixels to the right scrolls by -10 in x.
					LeadPoint point = new LeadPoint((int) (lastPoint.getX() - e.getX()), (int) (lastPoint.getY() - e.getY()));
					imageViewer.scrollBy(point);
				}
			}
			else
			{
				double dy = lastPoint.getY() - e.getY();
				double height = imageViewer.getHeight();

				if ((Math.abs(dy) > 0) && (height > 0))
				{
					// Example: dy 50 (an upward drag), height 1000, scale 2 gives factor 0.05 × 2
					// = 0.1 and a new scale of 2 + 0.2 = 2.2; a downward drag zooms out.
					double factor = dy / height;

					double scaleFactor = imageViewer.getCurrentScaleFactor();
					factor *= scaleFactor;
					double newFactor = scaleFactor + (factor * 2);

					if (newFactor > minimumScaleFactor)
						imageViewer.zoom(ImageViewerSizeMode.NONE, newFactor, zoomAtImageControlCenter ? imageViewer
								.getImageControlCenter() : lastPoint);
				}
			}

			// Stored as whole numbers, so fractions of a pixel are lost between moves.
			lastPoint.setX((int) e.getX());
			lastPoint.setY((int) e.getY());
		}
	};

	public String getName()
	{
		return "PanZoom"; //$NON-NLS-1$
	}

	/**
	 * The isStarted guard makes a second stop do nothing; listeners are removed before super.stop
	 * sets the service to null.
	 */
	public void stop(ImageViewer viewer)
	{
		if (isStarted())
		{
			InteractiveService interactiveService = super.getInteractiveService();
			interactiveService.removePinchGuestureListener(pinchListener);
			interactiveService.removeSimpleGuestureListener(gestureListener);
			
			super.stop(viewer);
		}
	}

	public void start(ImageViewer viewer)
	{
		super.start(viewer);
		InteractiveService interactiveService = super.getInteractiveService();
		interactiveService.addPinchGuestureListener(pinchListener);
		interactiveService.addSimpleGuestureListener(gestureListener);
	}

	private LeadPointD midpoint(LeadPointD p1, LeadPointD p2)
	{
		double x = p1.getX() + ((p2.getX() - p1.getX()) / 2.0);
		double y = p1.getY() + ((p2.getY() - p1.getY()) / 2.0);

		return new LeadPointD(x, y);
	}

	/**
	 * Gets the identifier name as a string.
	 * 
	 * @return String representing of the object.
	 */
	public String toString()
	{
		return getName();
	}

	public double getMinimumScaleFactor()
	{
		return minimumScaleFactor;
	}

	public void setEnablePinchZoom(boolean value)
	{
		// These flags can change only while the mode is stopped, because onDown reads them while a
		// gesture is running.
		if (isStarted())
			throw new RuntimeException("Cannot change the property of this value while the interactive mode is started"); //$NON-NLS-1$
		enablePinchZoom = value;
	}

	public void setEnablePan(boolean value)
	{
		if (isStarted())
			throw new RuntimeException("Cannot change the property of this value while the interactive mode is started"); //$NON-NLS-1$

		enablePan = value;
	}

	public void setEnableZoom(boolean value)
	{
		if (isStarted())
			throw new RuntimeException("Cannot change the property of this value while the interactive mode is started"); //$NON-NLS-1$

		enableZoom = value;
	}

	public boolean getEnablePinchZoom()
	{
		return enablePinchZoom;
	}

	public void setMinimumScaleFactor(double value)
	{
		if (value < ImageViewer.MINIMUM_SCALE_FACTOR)
			throw new IllegalArgumentException(
					"Value cannot be set to less than 'ImageViewer.MinimumScaleFactor'"); //$NON-NLS-1$

		minimumScaleFactor = value;
	}

	public boolean getEnableZoom()
	{
		return enableZoom;
	}

	public void setZoomAtImageControlCenter(boolean value)
	{
		zoomAtImageControlCenter = value;
	}

	public boolean getZoomAtImageControlCenter()
	{
		return zoomAtImageControlCenter;
	}

	public boolean getEnablePan()
	{
		return enablePan;
	}
}
