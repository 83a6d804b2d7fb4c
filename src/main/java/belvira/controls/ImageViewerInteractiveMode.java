/*
 * Base class for the viewer's interactive modes. start binds the mode to the viewer's
 * InteractiveService and stop drops it. Subclasses add their gesture listeners after super.start
 * and remove them before super.stop, because stop sets the service to null. onWorkStarted and
 * onWorkCompleted set the working flag first and then notify the registered listeners in the order
 * they were added. Both the constructor and start throw RasterException while BASIC support is
 * locked.
 */
package belvira.controls;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadEvent;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;

public abstract class ImageViewerInteractiveMode
{
	private ArrayList<ImageViewerInteractiveModeListener> listeners;
	private InteractiveService interactiveService;
	private boolean started;
	/**
	 * Set by onWorkStarted and cleared by onWorkCompleted; subclasses read it through isWorking to
	 * ignore events that arrive outside a gesture.
	 */
	private boolean working;
	/**
	 * Defaults to true. While true, canStartWork rejects touches that fall outside the image
	 * rectangle in control coordinates.
	 */
	private boolean workOnImageRectangle;

	public boolean isStarted()
	{
		return started;
	}

	protected ImageViewerInteractiveMode()
	{
		// check if the basic features is enabled
		//
		if (RasterSupport.isLocked(RasterSupportType.BASIC))
		{
			throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);
		}

		workOnImageRectangle = true;
		listeners = new ArrayList<ImageViewerInteractiveModeListener>();
	}

	public void stop(ImageViewer viewer)
	{
		interactiveService = null;
		started = false;
	}

	/**
	 * Needs a started mode, because it reads the service's user views. A view is skipped if its
	 * String tag equals any entry in vtags, or if it is not VISIBLE; a null vtags skips only the
	 * tag check. Example: with tags {"a"}, a visible view tagged "a" is skipped, a visible
	 * untagged view is kept, and a GONE view is skipped.
	 */
	List<View> getVisibleUserViewes(String[] vtags)
	{
		List<View> list = new ArrayList<View>();

		List<View> views = getInteractiveService().getUserViews();
		for (int i = 0; i < views.size(); i++)
		{
			View v = views.get(i);
			boolean found = false;
			for (int t = 0; !found && (vtags != null) && (t < vtags.length); t++)
			{
				if (v.getTag() != null && v.getTag() instanceof String)
				{
					found = vtags[t].compareTo((String) v.getTag()) == 0;
				}
			}
			if (!found)
				found = v.getVisibility() != View.VISIBLE;
			if (!found)
			{
				list.add(v);
			}
		}
		return list;
	}

	public void removeImageViewerInteractiveModeListener(ImageViewerInteractiveModeListener listener)
	{
		listeners.remove(listener);
	}

	public void start(ImageViewer viewer)
	{
		// check if the basic features is enabled
		//
		if (RasterSupport.isLocked(RasterSupportType.BASIC))
		{
			throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);
		}

		if (viewer == null)
			throw new IllegalArgumentException("'viewer' cannot be null"); //$NON-NLS-1$

		// Calling start twice without a stop in between throws; stop is what clears the flag.
		if (started)
			throw new RuntimeException("Interactive mode already started"); //$NON-NLS-1$

		if(listeners == null)
			listeners = new ArrayList<ImageViewerInteractiveModeListener>();

		started = true;
		// getImageViewer gets the viewer back from this service's target view, and it returns null
		// when the target is not an ImageViewer.
		interactiveService = viewer.getInteractiveService();
	}

	public InteractiveService getInteractiveService()
	{
		return interactiveService;
	}

	private void notifyWorkStarted(LeadEvent e)
	{
		if (listeners == null)
			return;

		for (ImageViewerInteractiveModeListener l : listeners)
		{
			l.workStarted(e);
		}
	}

	abstract public String getName();

	public void setWorkOnImageRectangle(boolean value)
	{
		workOnImageRectangle = value;
	}

	public boolean getWorkOnImageRectangle()
	{
		return workOnImageRectangle;
	}

	protected void onWorkCompleted(LeadEvent e)
	{
		working = false;
		notifyWorkCompleted(e);
	}

	/**
	 * Package-level access to the protected hook, which returns true unless a subclass overrides
	 * it.
	 */
	boolean getInternalRestartOnImageChange()
	{
		return getRestartOnImageChange();
	}

	private void notifyWorkCompleted(LeadEvent e)
	{
		if (listeners == null)
			return;

		for (ImageViewerInteractiveModeListener l : listeners)
		{
			l.workCompleted(e);
		}
	}

	public void addImageViewerInteractiveModeListener(ImageViewerInteractiveModeListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Checks run in order: the viewer has an image, the touch is inside the image rectangle (only
	 * when workOnImageRectangle is set), and the viewer has a touch interactive mode.
	 */
	protected boolean canStartWork(MotionEvent e)
	{
		ImageViewer imageViewer = getImageViewer();
		if (!imageViewer.hasImage())
			return false;

		if (workOnImageRectangle && !imageViewer.imageControlRectangle(true).contains(e.getX(), e.getY()))
			return false;

		return imageViewer.getTouchInteractiveMode() != null;
	}

	public ImageViewer getImageViewer()
	{
		ImageViewer imageViewer = null;
		if (interactiveService != null)
		{
			if (interactiveService.getTargetView() instanceof ImageViewer)
				imageViewer = (ImageViewer) interactiveService.getTargetView();
		}

		return imageViewer;
	}

	public boolean isWorking()
	{
		return working;
	}

	protected void onWorkStarted(LeadEvent e)
	{
		working = true;
		notifyWorkStarted(e);
	}

	protected boolean getRestartOnImageChange()
	{
		return true;
	}
}
