package belvira.controls;

import belvira.LeadEvent;

/**
 * Notified when the image to control transform changes: size mode, zoom, rotation, alignment or scroll.
 */
public interface TransformChangedListener {
	void onTransformChanged(LeadEvent event);
}
