/*
 * Lets the user drag a dashed rectangle over an image viewer and reports its corners to registered
 * listeners. Once start has registered the gesture listener with the interactive service, a down
 * touch that passes canStartWork on a viewer holding an image does four things: it sets both
 * corners to the touch point, adds a full-size overlay view to the viewer and fires the started
 * event. Each move updates only the end corner, redraws the overlay and fires the working event.
 * The up touch completes the work, removes the overlay and fires the completed event with the last
 * corners.
 */
package belvira.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import java.util.ArrayList;

import belvira.LeadEvent;
import belvira.LeadPointD;

public class ImageViewerRubberBandInteractiveMode extends ImageViewerInteractiveMode {
  private View rubberBandView;
  private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private ArrayList<ImageViewerRubberBandListener> listeners;
  private InteractiveSimpleOnGestureListener gestureListener;
  private LeadPointD startPoint, endPoint;
  
  /**
   * Calls each registered listener in the order it was added. Adding or removing a listener from
   * inside a callback changes the ArrayList while the for-each loop walks it, which can throw
   * ConcurrentModificationException; the same holds for the two methods below.
   */
  protected void onRubberBandStarted(ImageViewerRubberBandEvent e) {
    for (ImageViewerRubberBandListener listener : listeners) {
      listener.onRubberBandStarted(e);
    }
  }

  protected void onRubberBandWorking(ImageViewerRubberBandEvent e) {
    for (ImageViewerRubberBandListener listener : listeners) {
      listener.onRubberBandWorking(e);
    }
  }

  protected void onRubberBandCompleted(ImageViewerRubberBandEvent e) {
    for (ImageViewerRubberBandListener listener : listeners) {
      listener.onRubberBandCompleted(e);
    }
  }

  /**
   * The corners are the raw touch coordinates stored by the gesture listener. borderPaint is set
   * to STROKE in the constructor, so only the outline is drawn and the area inside stays unfilled.
   */
  private void drawRubberBand(Canvas c) {
    c.drawRect((float)startPoint.getX(), (float)startPoint.getY(), (float)endPoint.getX(), (float)endPoint.getY(), borderPaint);
  }

  private void invalidateRubberBand() {
    // The view is null whenever no drag is active, so calls made outside a drag do nothing.
    if (rubberBandView == null) {
      return;
    }
    rubberBandView.invalidate();
  }
  
  /**
   * Get or set borders of rubber band are dotted or dashed .
   */
  public PathEffect getBorderStyle() {
    return borderPaint.getPathEffect();
  }
  
  public void setBorderStyle(PathEffect value) {
    borderPaint.setPathEffect(value);
  }
  
  /**
   * Get or set border color of the rubber band.
   */
  public int getBorderColor() {
    return borderPaint.getColor();
  }
  
  public void setBorderColor(int value) {
    borderPaint.setColor(value);
  }
  
  /**
   * Get or set border thickness of the rubber band.
   */
  public int getBorderThickness() {
    // The cast drops any fraction of the stroke width, so a width of 2.7 is returned as 2.
    return (int) borderPaint.getStrokeWidth();
  }
  
  public void setBorderThickness(int value) {
    borderPaint.setStrokeWidth(value);
  }

  public ImageViewerRubberBandInteractiveMode() {
    // Sets the default look: a 1-pixel black outline with dashes 5 on and 5 off at phase 1.
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setColor(Color.BLACK);
    borderPaint.setStrokeWidth(1);
    borderPaint.setPathEffect(new DashPathEffect(new float[] {5, 5}, 1));
    
    startPoint = new LeadPointD(0, 0);
    endPoint = new LeadPointD(0, 0);
    
    listeners = new ArrayList<ImageViewerRubberBandListener>();
    
    gestureListener = new InteractiveSimpleOnGestureListener() {
      @Override
      public void onDown(Object source, MotionEvent e) {
        // onWorkStarted runs only after both checks pass; onMove and onUp act only while
        // isWorking() is true.
        if (!canStartWork(e)) {
          return;
        }
        
        ImageViewer viewer = getImageViewer();
        if (!viewer.hasImage()) {
          return;
        }
        
        onWorkStarted(LeadEvent.getEmpty(ImageViewerRubberBandInteractiveMode.this));
        
        // Both corners start at the touch point, so the rectangle has no size until the finger
        // moves.
        startPoint.setX(e.getX());
        startPoint.setY(e.getY());
        endPoint.setX(e.getX());
        endPoint.setY(e.getY());
        
        // If an overlay already exists, it is reused and no second view is stacked.
        addOverlayView(viewer);
        
        ImageViewerRubberBandEvent event = new ImageViewerRubberBandEvent(this);
        event.setPoint1(startPoint);
        event.setPoint2(endPoint);
        onRubberBandStarted(event);
      }

      @Override
      public void onUp(Object source, MotionEvent e) {
        // onUp does not read the up position, so the completed event carries the corners from the
        // last move. The overlay is invalidated before it is removed.
        if (isWorking()) {
          onWorkCompleted(LeadEvent.getEmpty(ImageViewerRubberBandInteractiveMode.this));
          
          invalidateRubberBand();

          ImageViewer viewer = getImageViewer();
          removeOverlayView(viewer);

          ImageViewerRubberBandEvent event = new ImageViewerRubberBandEvent(this);
          event.setPoint1(startPoint);
          event.setPoint2(endPoint);
          onRubberBandCompleted(event);
        }
      }

      @Override
      public void onMove(Object source, MotionEvent e) {
        if (isWorking()) {
          // Only the end corner follows the finger, and the start corner stays at the down point.
          // For example, a down at (10,20) followed by a move to (110,70) draws a 100 by 50
          // rectangle.
          endPoint.setX(e.getX());
          endPoint.setY(e.getY());
          invalidateRubberBand();

          ImageViewerRubberBandEvent event = new ImageViewerRubberBandEvent(this);
          event.setPoint1(startPoint);
          event.setPoint2(endPoint);
          onRubberBandWorking(event);
        }
      }
    };
  }
  
  /**
   * Creates one overlay per drag. It fills the viewer through MATCH_PARENT and paints the band
   * only while the mode is both started and working.
   */
  private void addOverlayView(ImageViewer viewer) {
    if (rubberBandView != null) {
      return;
    }
    
    rubberBandView = new View(viewer.getContext()) {
      @Override
      public void onDraw(Canvas c) {
        if (isStarted() && isWorking()) {
          drawRubberBand(c);
        }
      }
    };
    
    viewer.addView(rubberBandView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  private void removeOverlayView(ImageViewer viewer) {
    if (rubberBandView == null) {
      return;
    }
    
    viewer.removeView(rubberBandView);
    // Clearing the field lets the next drag create a new view, and it makes invalidateRubberBand
    // do nothing until then.
    rubberBandView = null;
  }
  
  @Override
  public void start(ImageViewer viewer) {
    super.start(viewer);
    super.getInteractiveService().addSimpleGuestureListener(gestureListener);
  }
  
  @Override
  public void stop(ImageViewer viewer) {
    // Only a started mode unregisters its gesture listener and calls super.stop.
    if (isStarted()) {
      super.getInteractiveService().removeSimpleGuestureListener(gestureListener);
      super.stop(viewer);
    }
  }

  @Override
  public String getName() {
    return "RubberBand";
  }
  
  @Override
  public String toString() {
    return getName();
  }
  
  /**
   * The same listener can be added twice. It is then called twice per event, and each remove call
   * takes out only one entry.
   */
  public void addImageViewerRubberBandListener(ImageViewerRubberBandListener listener) {
    listeners.add(listener);
  }
  
  public void removeImageViewerRubberBandListener(ImageViewerRubberBandListener listener) {
    listeners.remove(listener);
  }
}
