package belvira.controls;

import belvira.LeadEvent;

/**
 * Notified when a RasterImageViewer is given another RasterImage (setImage).
 */
public interface ImageChangedListener {
	void onImageChanged(LeadEvent event);
}
