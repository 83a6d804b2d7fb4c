package belvira.controls;

import android.graphics.Canvas;

import belvira.LeadEvent;

/**
 * Provides data for the ImageViewer Draw event.
 */
public class ImageViewerDrawEvent extends LeadEvent
{
   /**
    * Drawing events carry only the sender and the canvas being painted; the canvas is valid only
    * during the draw callback.
    */
   private static final long serialVersionUID = 624160277707096355L;
   private Canvas canvas;
   
   /**
    * Gets the Canvas object being drawn.
    */
   public Canvas getCanvas()
   {
      return canvas;
   }
   /**
    * Creates a new ImageViewerDrawEvent instance.
    * 
    * @param sender The ImageViewer that generated the event.
    * @param canvas The canvas where the image data is drawn.
    */
   public ImageViewerDrawEvent(Object sender, Canvas canvas)
   {
      super(sender);
      this.canvas = canvas;
   }
   
}
