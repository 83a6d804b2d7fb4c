package belvira.controls;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;

import java.util.List;

import belvira.LeadEvent;
import belvira.LeadRectD;
import belvira.LeadSizeD;

/**
 * Object for the ability to zoom in spy glass interactive mode, while zooming is enabled only when the touch is down.
 * 
 * @see ImageViewerMagnifyGlassInteractiveMode#ImageViewerMagnifyGlassInteractiveMode
 */
public class ImageViewerMagnifyGlassInteractiveMode extends ImageViewerSpyGlassInteractiveMode
{

	private double scaleFactor;
	private List<View> magnifiedViews;

	protected void onDrawImage(ImageViewerSpyGlassDrawImageEvent e)
	{
		LeadSizeD size = getSize();
		Canvas canvas = e.getCanvas();
		LeadRectD rect = e.getDestinationRectangle();
		Matrix m = new Matrix();
		// Maps the destination rectangle so the glass shows its centre magnified; with scaleFactor
		// 2 and width 100 the content shifts left by 25 before scaling, leaving the centre point
		// fixed.
		PointF o = new PointF((float) (-rect.getLeft() - (size.getWidth() / 2.0) * (1.0 - (1.0 / scaleFactor))),
				(float) (-rect.getTop() - (size.getHeight() / 2.0) * (1.0 - (1.0 / scaleFactor))));
		m.postTranslate(o.x, o.y);
		m.postScale((float) scaleFactor, (float) scaleFactor);
		m.postTranslate((float) rect.getLeft(), (float) rect.getTop());

		// Everything drawn after this goes through the magnifying matrix.
		canvas.concat(m);
		View view = null;
		try
		{
			// Find the PanLayout in the ImageViewer's views
			//
			for (int i = 0; i < getImageViewer().getChildCount(); i++)
			{
				View v = getImageViewer().getChildAt(i);
				if (v instanceof PanLayout)
				{
					view = v;
					break;
				}
			}

			canvas.save();
			// The PanLayout draws with its own scroll, so undoing it keeps the drawn content
			// aligned with the glass.
			canvas.translate(-view.getScrollX(), -view.getScrollY());
			view.draw(canvas);
		}
		finally
		{
			canvas.restore();
		}
		// We got here with the PanLayout, then go through all views
		//
		for (View v : magnifiedViews)
		{
			try
			{
				canvas.save();
				canvas.translate(-v.getScrollX(), -v.getScrollY());
				v.draw(canvas);
			}
			finally
			{
				canvas.restore();
			}
		}
		super.onDrawImage(e);
	}

	/**
	 * Creates a new ImageViewerMagnifyGlassInteractiveMode instance.
	 */
	public ImageViewerMagnifyGlassInteractiveMode()
	{
		scaleFactor = 2;
	}

	@Override
	protected void onWorkStarted(LeadEvent e)
	{
		// Views tagged with the spy glass tag are excluded so the glass does not draw itself
		// inside itself.
		magnifiedViews = getVisibleUserViewes(new String[]
		{ "ImageViewr_SpyGlassInteractiveMode_ViewTag" });
		super.onWorkStarted(e);
	}

	/**
	 * Overrides the onWorkCompleted method.
	 */
	protected void onWorkCompleted(LeadEvent e)
	{
		if (magnifiedViews != null)
		{
			magnifiedViews.clear();
			magnifiedViews = null;
		}
		super.onWorkCompleted(e);
	}

	/**
	 * Gets or sets the zoom factor of the image where "2" represents "2x", etc.
	 */
	public double getScaleFactor()
	{
		return scaleFactor;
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

	public void setScaleFactor(double value)
	{
		scaleFactor = value;
	}

	public String getName()
	{
		return "MagnifyGlass"; //$NON-NLS-1$
	}
}
