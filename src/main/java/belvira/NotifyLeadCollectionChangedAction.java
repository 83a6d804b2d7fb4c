package belvira;

/**
 * What changed in a LeadCollection.
 */
public enum NotifyLeadCollectionChangedAction {
	ADD,
	REMOVE,
	REPLACE,
	MOVE,
	RESET
}
