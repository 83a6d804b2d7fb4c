/*
 * Shows an overlay glass that follows the finger over an image viewer and lets listeners paint
 * into it. After start registers the gesture listener, an accepted down touch on a viewer with an
 * image adds a full-size overlay view and moves the shared center to the touch point. Moves update
 * the center and redraw, and the up touch completes the work and removes the overlay. Each redraw
 * builds the glass path from size, shape and center, then fills it with the background color. It
 * clips to that path while draw-image listeners paint the destination rectangle, and then strokes
 * the crosshair and border. A non-zero offset scrolls the overlay so the glass appears away from
 * the finger.
 */
package belvira.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import java.util.ArrayList;

import belvira.LeadEvent;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;

public class ImageViewerSpyGlassInteractiveMode extends ImageViewerInteractiveMode {
  /**
   * Width and height in pixels. The glass is centered on the touch point, so 200 by 200 extends
   * 100 pixels each way.
   */
  private LeadSizeD size = new LeadSizeD(200, 200);
  private int backgroundColor = Color.BLACK;
  private int borderColor = Color.BLACK;
  private SpyGlassShape shape = SpyGlassShape.ROUND_RECTANGLE;
  private double borderThickness = 1;
  private LeadSizeD roundRectangleRadius = new LeadSizeD(20, 20);
  private SpyGlassCrosshair crosshair = SpyGlassCrosshair.FINE;
  private int crosshairColor = Color.BLACK;
  private double crosshairThickness = 1;
  /**
   * When both coordinates are zero, scrollOverlay returns early and the overlay is never scrolled.
   */
  private LeadPointD offset = new LeadPointD(0, 0);
  private boolean ensureVisible = true;

  private View overlayView;
  /**
   * Updated in place by the gesture callbacks, and read by drawSpyGlass and scrollOverlay.
   */
  private LeadPointD center = new LeadPointD();
  private ArrayList<SpyGlassDrawImageListener> drawImageListeners = new ArrayList<SpyGlassDrawImageListener>();

  private InteractiveSimpleOnGestureListener gestureListener = new InteractiveSimpleOnGestureListener() {
    @Override
    public void onDown(Object source, MotionEvent e) {
      if (!canStartWork(e)) {
        return;
      }

      ImageViewer viewer = getImageViewer();
      if (!viewer.hasImage()) {
        return;
      }

      onWorkStarted(LeadEvent.getEmpty(ImageViewerSpyGlassInteractiveMode.this));

      // The overlay exists before refreshOverlay runs, so the first refresh scrolls and
      // invalidates it.
      addOverlayView(viewer);

      center.setX(e.getX());
      center.setY(e.getY());
      refreshOverlay();
    }

    @Override
    public void onUp(Object source, MotionEvent e) {
      if (isWorking()) {
        onWorkCompleted(LeadEvent.getEmpty(ImageViewerSpyGlassInteractiveMode.this));

        ImageViewer viewer = getImageViewer();
        // The overlay is removed before the center is updated, so refreshOverlay finds overlayView
        // null and does nothing.
        removeOverlayView(viewer);

        center.setX(e.getX());
        center.setY(e.getY());
        refreshOverlay();
      }
    }

    @Override
    public void onMove(Object source, MotionEvent e) {
      if (isWorking()) {
        center.setX(e.getX());
        center.setY(e.getY());
        refreshOverlay();
      }
    }
  };

  /**
   * Get or set the size of SpyGlass in pixels.
   */
  public LeadSizeD getSize() {
    // Returns a clone, so the caller cannot resize the glass through the result. The setter clones
    // its argument and stores LeadSizeD.getEmpty() when it is given null.
    return size.clone();
  }

  public void setSize(LeadSizeD value) {
    size = value != null ? value.clone() : LeadSizeD.getEmpty();
  }

  /**
   * Get or set the background color of SpyGlass.
   */
  public int getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(int value) {
    backgroundColor = value;
  }

  /**
   * Get or set the shape of SpyGlass.
   */
  public SpyGlassShape getShape() {
    return shape;
  }

  public void setShape(SpyGlassShape value) {
    shape = value;
  }

  /**
   * Get or set the border color of SpyGlass.
   */
  public int getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(int value) {
    borderColor = value;
  }

  /**
   * Get or set the border thickness of SpyGlass.
   */
  public double getBorderThickness() {
    return borderThickness;
  }

  public void setBorderThickness(double value) {
    borderThickness = value;
  }

  /**
   * Get or set the radius of the round rectangle. 
   */
  public LeadSizeD getRoundRectangleRadius() {
    return roundRectangleRadius.clone();
  }

  public void setRoundRectangleRadius(LeadSizeD value) {
    // Stores the caller's object itself rather than a copy, as setOffset below also does.
    roundRectangleRadius = value;
  }

  /**
   * Get or set the style of the crosshair.
   */
  public SpyGlassCrosshair getCrosshair() {
    return crosshair;
  }

  public void setCrosshair(SpyGlassCrosshair value) {
    crosshair = value;
  }

  /**
   * Get or set the color of the crosshair.
   */
  public int getCrosshairColor() {
    return crosshairColor;
  }

  public void setCrosshairColor(int value) {
    crosshairColor = value;
  }

  /**
   * Get or set the thickness of the crosshair.
   */
  public double getCrosshairThickness() {
    return crosshairThickness;
  }

  public void setCrosshairThickness(double value) {
    crosshairThickness = value;
  }

  /**
   * Get or set image offset.
   */
  public LeadPointD getOffset() {
    return offset.clone();
  }

  public void setOffset(LeadPointD value) {
    offset = value;
  }

  /**
   * Get or set whether to ensure SpyGlass within the visible image area when the offset is non-zero.
   */
  public boolean getEnsureVisible() {
    return ensureVisible;
  }

  public void setEnsureVisible(boolean value) {
    ensureVisible = value;
  }

  private void notifyDrawImage(ImageViewerSpyGlassDrawImageEvent e) {
    for (SpyGlassDrawImageListener listener : drawImageListeners) {
      listener.drawImage(e);
    }
  }

  /**
   * Subclasses can override this hook; an override that skips super never reaches the registered
   * listeners.
   */
  protected void onDrawImage(ImageViewerSpyGlassDrawImageEvent e) {
    notifyDrawImage(e);
  }

  private void refreshOverlay() {
    // Does nothing while no drag is active.
    if (overlayView == null) {
      return;
    }
    
    scrollOverlay();
    overlayView.invalidate();
  }

  private void drawSpyGlass(Canvas c, LeadPointD center) {
    // The rectangle is centered on the given point. For example, a center at (300,400) with a 200
    // by 200 size gives left 200, top 300, right 400 and bottom 500.
    RectF rect = new RectF((float) (center.getX() - size.getWidth() / 2), (float) (center.getY() - size.getHeight() / 2),
        (float) (center.getX() + size.getWidth() / 2), (float) (center.getY() + size.getHeight() / 2));

    Path p = new Path();
    // For any shape other than these three cases, the path stays empty, so nothing is filled,
    // clipped to or outlined.
    switch (this.getShape()) {
    case RECTANGLE:
      p.addRect(rect, Path.Direction.CW);
      break;

    case ROUND_RECTANGLE:
      LeadSizeD r = this.getRoundRectangleRadius();
      p.addRoundRect(rect, (float) r.getWidth(), (float) r.getHeight(), Path.Direction.CW);
      break;

    case ELLIPSE:
      p.addOval(rect, Path.Direction.CW);
      break;
    }

    // Fill background
    
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(backgroundColor);
    c.drawPath(p, paint);

    // Do the drawing
    
    ImageViewerSpyGlassDrawImageEvent event = new ImageViewerSpyGlassDrawImageEvent(this);
    event.setCanvas(c);
    event.setDestinationRectangle(LeadRectD.fromLTRB(rect.left, rect.top, rect.right, rect.bottom));

    // Clipping keeps the listeners' drawing inside the glass shape. The restore removes the clip
    // before the crosshair and border are drawn, so the border stroke, which is centered on the
    // path, is not cut in half.
    c.save();
    c.clipPath(p);
    onDrawImage(event);
    c.restore();

    // Draw crosshair
    paint.setStyle(Paint.Style.STROKE);
    
    // Only the FINE style draws lines: one vertical and one horizontal line through the middle of
    // the bounding rectangle.
    if (this.getCrosshair() == SpyGlassCrosshair.FINE) {
      paint.setStrokeWidth((float) this.getCrosshairThickness());
      paint.setColor(this.getCrosshairColor());

      float x = (rect.left + rect.right) / 2;
      c.drawLine(x, rect.top, x, rect.bottom, paint);
      
      float y = (rect.top + rect.bottom) / 2;
      c.drawLine(rect.left, y, rect.right, y, paint);
    }

    // Draw border
    paint.setStrokeWidth((float) this.borderThickness);
    paint.setColor(borderColor);
    c.drawPath(p, paint);
  }

  private void addOverlayView(ImageViewer viewer) {
    if (overlayView != null) {
      return;
    }
    
    overlayView = new View(viewer.getContext()) {
      @Override
      public void onDraw(Canvas c) {
        if (isStarted() && isWorking()) {
          drawSpyGlass(c, center);
        }
      }
    };
    overlayView.setTag("ImageViewr_SpyGlassInteractiveMode_ViewTag");
    viewer.addView(overlayView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }
  
  private void removeOverlayView(ImageViewer viewer) {
    if (overlayView == null) {
      return;
    }
    
    viewer.removeView(overlayView);
    overlayView = null;
  }

  @Override
  public void start(ImageViewer viewer) {
    super.start(viewer);
    super.getInteractiveService().addSimpleGuestureListener(gestureListener);
  }

  @Override
  public void stop(ImageViewer viewer) {
    if (isStarted()) {
      super.getInteractiveService().removeSimpleGuestureListener(gestureListener);
      super.stop(viewer);
    }
  }
  
  public void addDrawImageListener(SpyGlassDrawImageListener listener) {
    drawImageListeners.add(listener);
  }
  
  public void removeDrawImageListener(SpyGlassDrawImageListener listener) {
    drawImageListeners.remove(listener);
  }

  @Override
  public String getName() {
    return "SpyGlass";
  }

  @Override
  public String toString() {
    return getName();
  }

  // Scrolls the overlay by the offset, flipping its direction where the glass would leave the viewer
  private void scrollOverlay() {
    if (overlayView == null) {
      return;
    }
    
    boolean scrollNeeded = offset.getX() != 0 || offset.getY() != 0;
    if (!scrollNeeded) {
      return;
    }
    
    ImageViewer viewer = getImageViewer();
    
    // This rectangle matches the one drawSpyGlass builds, in overlay coordinates.
    LeadRectD rect = new LeadRectD(
        center.getX() - size.getWidth() / 2,
        center.getY() - size.getHeight() / 2,
        size.getWidth(),
        size.getHeight());
    
    // scrollTo moves the content by minus the scroll amount, so scrolling by -offset draws the
    // glass shifted by +offset from the finger.
    double x = -offset.getX();
    double y = -offset.getY();
    
    // Each axis is checked separately. For example, take a viewer 1000 wide, a center x of 950, a
    // width of 200 and an offset x of 100. The right edge is 1050, and 1050 plus 100 is past 1000,
    // so x becomes +100 and the glass is drawn centered at 850 instead.
    if (ensureVisible) {
      if (rect.getRight() + offset.getX() > viewer.getWidth() || rect.getLeft() + offset.getX() < 0) {
        x = offset.getX();
      }
      
      if (ensureVisible && (rect.getBottom() + offset.getY() > viewer.getHeight() || rect.getTop() + offset.getY() < 0)) {
        y = offset.getY();
      }
    }
    
    if (overlayView.getScrollX() != x || overlayView.getScrollY() != y) {
      // Casting to int drops any fraction, so a scroll of 12.7 becomes 12.
      overlayView.scrollTo((int) x, (int) y);
    }
  }
  
}
