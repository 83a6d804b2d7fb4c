package belvira.controls;

/**
 * Object with no support for user interaction.
 */
public class ImageViewerNoneInteractiveMode extends ImageViewerInteractiveMode
{
   public void start(ImageViewer viewer)
   {
      super.start(viewer);
   }
   
   public void stop(ImageViewer viewer)
   {
      // Stopping a mode that is not started does nothing.
      if (isStarted())
         super.stop(viewer);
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
   
   public String getName()
   {
      return "None"; //$NON-NLS-1$
   }
}
