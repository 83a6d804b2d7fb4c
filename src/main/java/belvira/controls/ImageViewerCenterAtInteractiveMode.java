package belvira.controls;

import android.view.MotionEvent;

import belvira.LeadEvent;
import belvira.LeadPointD;

/**
 * Object with the ability to center at a specified tapped location of the image. 
 */
public class ImageViewerCenterAtInteractiveMode extends ImageViewerInteractiveMode
{
	private InteractiveSimpleOnGestureListener tapListener = new InteractiveSimpleOnGestureListener()
	{
		@Override
		public void onSingleTap(Object sender, MotionEvent e)
		{
			if (!canStartWork(e))
				return;

			if (e.getAction() == MotionEvent.ACTION_DOWN)
			{
				ImageViewer imageViewer = getImageViewer();
				if (!imageViewer.hasImage())
					return;

				// Only ACTION_DOWN does work, and the started/completed pair is always raised
				// together within this single call.
				onWorkStarted(LeadEvent.getEmpty(ImageViewerCenterAtInteractiveMode.this));

				// The tap position is in control coordinates, as centerAtPoint takes it.
				imageViewer.centerAtPoint(new LeadPointD(e.getX(), e.getY()));

				onWorkCompleted(LeadEvent.getEmpty(ImageViewerCenterAtInteractiveMode.this));
			}
		}

		@Override
		public void onSingleTapUp(Object sender, MotionEvent e)
		{
		}
	};

	public void stop(ImageViewer viewer)
   {
      if (isStarted())
      {
    	  // Removing the listener before the base stop matters because the base stop clears the
    	  // interactive service this call goes through.
    	  getInteractiveService().removeSimpleGuestureListener(tapListener);
          super.stop(viewer);
      }
   }

   public void start(ImageViewer viewer)
   {
      super.start(viewer);
      // The base start must run first because it sets the interactive service used here.
      getInteractiveService().addSimpleGuestureListener(tapListener);
   }

   public String getName()
   {
      return "CenterAt"; //$NON-NLS-1$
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
}
