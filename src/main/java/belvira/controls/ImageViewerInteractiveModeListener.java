package belvira.controls;

import belvira.LeadEvent;

/**
 * Notified when an interactive mode starts and completes a piece of work.
 */
public interface ImageViewerInteractiveModeListener {
	void workStarted(LeadEvent event);

	void workCompleted(LeadEvent event);
}
