package belvira.controls;

import belvira.LeadEvent;

/**
 * Notified when the viewer's bitmap is replaced or cleared.
 */
public interface ImageBitmapChangedListener {
	void onImageBitmapChanged(LeadEvent event);
}
