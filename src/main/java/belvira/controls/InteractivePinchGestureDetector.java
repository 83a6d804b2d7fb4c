/*
 * Turns two-finger touch events into pinch started, working and completed callbacks that carry
 * both points, a distance ratio and an angle. Tracking begins when a second pointer goes down with
 * the fingers more than minDistance apart. While tracking, moves report the change in distance,
 * and a pointer up or a cancel completes the pinch. Any other action ends tracking without a
 * callback. onTouchEvent returns whether a pinch is in progress after the event.
 */
package belvira.controls;

import android.view.MotionEvent;

import belvira.LeadPointD;

class InteractivePinchGestureDetector {
  /**
   * This is 9 pixels, and it is compared with the plain distance between the fingers, not a
   * squared one.
   */
  private final double minDistance = 3 * 3;
  
  private final InteractiveOnPinchGestureListener listener;
  private double currentDistance;
  private boolean working;
  private double previousDistance;
  private double angle;
  
  public boolean onTouchEvent(MotionEvent e) {
    if (!LeadViewersHelper.isSuppotMultiTouch()) {
      return false;
    }
    
    // Events with fewer than two pointers return false and leave the tracking state unchanged.
    if (LeadViewersHelper.getPointerCount(e) < 2) {
      return false;
    }
    
    int action = e.getAction();
    int pointerDown = LeadViewersHelper.getActionPointerDownValue();
    int pointerUp = LeadViewersHelper.getActionPointerUpValue();
    LeadPointD p1 = new LeadPointD(LeadViewersHelper.getX(e, 0), LeadViewersHelper.getY(e, 0));
    LeadPointD p2 = new LeadPointD(LeadViewersHelper.getX(e, 1), LeadViewersHelper.getY(e, 1));

    if (!working) {
      if ((action & MotionEvent.ACTION_MASK) == pointerDown) {
        working = false;
        if (calculateDistance(p1, p2) > minDistance) {
          previousDistance = calculateDistance(p1, p2);
          currentDistance = previousDistance;
          angle = calculateAngle(p1, p2);
          // The starting ratio is always 1, because both distances were just set to the same
          // value.
          listener.onStarted(this, new PinchGestureEvent(p1, p2, currentDistance / previousDistance, currentDistance, angle));
          working = true;
        }
      }
    } else {
      int actionMask = action & MotionEvent.ACTION_MASK;
      if (actionMask == pointerUp) {
        angle = calculateAngle(p1, p2);
        listener.onCompleted(this, new PinchGestureEvent(p1, p2, currentDistance / previousDistance, currentDistance, angle));
        working = false;
      } else if (actionMask == MotionEvent.ACTION_CANCEL) {
        // A cancel reports null points, ratio 1, distance 0 and angle 0.
        listener.onCompleted(this, new PinchGestureEvent(null, null, 1, 0, 0));
        working = false;
      } else if (actionMask == MotionEvent.ACTION_MOVE) {
        currentDistance = calculateDistance(p1, p2);
        if (currentDistance > minDistance) {
          angle = calculateAngle(p1, p2);
          // The ratio is relative to the last reported move, because previousDistance is reset
          // after each report. For example, distances of 100, then 110, then 121 report 1.1 twice.
          // A move at or below minDistance is skipped and keeps previousDistance.
          listener.onWorking(this, new PinchGestureEvent(p1, p2, currentDistance / previousDistance, currentDistance, angle));
          previousDistance = currentDistance;
        }
      } else {
        // Any other action, such as another pointer going down, stops tracking without calling
        // onCompleted.
        working = false;
      }
    }
    
    return working;
  }
  
  private double calculateDistance(LeadPointD p1, LeadPointD p2) {
    return Math.sqrt(Math.pow(p1.getX() - p2.getX(), 2) + Math.pow(p1.getY() - p2.getY(), 2));
  }
  
  private double calculateAngle(LeadPointD p1, LeadPointD p2) {
    // The slope of the line between the pointers gives -90 to 90 degrees; equal x values divide by
    // zero and give 90 or -90.
    double radians = Math.atan((p1.getY() - p2.getY()) / (p1.getX() - p2.getX()));
    return radians * 180 / Math.PI;
  }

  public boolean isWorking() {
    return working;
  }

  public InteractivePinchGestureDetector(InteractiveOnPinchGestureListener listener) {
    this.listener = listener;
  }
  
}
