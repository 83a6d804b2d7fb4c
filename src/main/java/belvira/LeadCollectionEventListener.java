/*
 * Receives a NotifyLeadCollectionChangedEvent carrying the action, indices and items of a change.
 */
package belvira;

import java.util.EventListener;

public interface LeadCollectionEventListener<T> extends EventListener {
	void onCollectionChanged(NotifyLeadCollectionChangedEvent<T> e);
}
