package belvira.controls;

import belvira.LeadEvent;

/**
 * Notified when an interactive mode of the viewer starts or stops working.
 */
public interface WorkingInteractiveModeChangedListener {
	void onWorkingInteractiveModeChanged(LeadEvent event);
}
