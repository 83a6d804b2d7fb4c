/*
 * Carries the canvas and the destination rectangle for one spy glass draw, so a listener can paint
 * image content into the glass area. The spy glass mode fills both plain fields before it notifies
 * its listeners.
 */
package belvira.controls;

import android.graphics.Canvas;

import belvira.LeadEvent;
import belvira.LeadRectD;

public class ImageViewerSpyGlassDrawImageEvent extends LeadEvent {
  private static final long serialVersionUID = -7413955340385860761L;
  
  private Canvas canvas;
  private LeadRectD destinationRectangle;
  
  /**
   * Get the canvas for the SpyGlass drawing.
   */
  public Canvas getCanvas() {
    return canvas;
  }
  
  /**
   * Get or set the destination rectangle.
   */
  public LeadRectD getDestinationRectangle() {
    return destinationRectangle;
  }
  
  public void setDestinationRectangle(LeadRectD value) {
    destinationRectangle = value;
  }

  public ImageViewerSpyGlassDrawImageEvent(Object source) {
    super(source);
  }
  
  public void setCanvas(Canvas value) {
    canvas = value;
  }
  
}
