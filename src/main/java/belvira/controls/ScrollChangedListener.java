package belvira.controls;

import belvira.LeadEvent;

/**
 * Notified when the viewer's scroll offset really moved.
 */
public interface ScrollChangedListener {
	void onScrollChanged(LeadEvent event);
}
