/*
 * Each factory method fixes the action and both starting indices, with -1 for any index the action
 * lacks. ADD carries only a new index, REMOVE only an old one, REPLACE one index for both, MOVE
 * two, and create neither. The item lists start empty.
 */
package belvira;

import java.util.ArrayList;
import java.util.List;

/**
 * A change of a LeadCollection: the action, the indices it touched (-1 where none) and the old and
 * new items, which the collection adds to the lists after creating the event.
 */
public class NotifyLeadCollectionChangedEvent<T> extends LeadEvent {
	private static final long serialVersionUID = 1L;

	private NotifyLeadCollectionChangedAction _action;
	private int _oldStartingIndex;
	private int _newStartingIndex;
	/**
	 * The getters return these same list objects rather than copies, so items added through them
	 * are what listeners later read.
	 */
	private List<T> _oldItems = new ArrayList<T>();
	private List<T> _newItems = new ArrayList<T>();

	private NotifyLeadCollectionChangedEvent(Object source, NotifyLeadCollectionChangedAction action, int oldIndex, int newIndex) {
		super(source);
		_action = action;
		_oldStartingIndex = oldIndex;
		_newStartingIndex = newIndex;
	}

	/**
	 * Suits actions that have no position, such as RESET, because both indices stay -1.
	 */
	public static <T> NotifyLeadCollectionChangedEvent<T> create(Object source, NotifyLeadCollectionChangedAction action) {
		return new NotifyLeadCollectionChangedEvent<T>(source, action, -1, -1);
	}

	public static <T> NotifyLeadCollectionChangedEvent<T> createAdd(Object source, int newIndex) {
		return new NotifyLeadCollectionChangedEvent<T>(source, NotifyLeadCollectionChangedAction.ADD, -1, newIndex);
	}

	public static <T> NotifyLeadCollectionChangedEvent<T> createRemove(Object source, int oldIndex) {
		return new NotifyLeadCollectionChangedEvent<T>(source, NotifyLeadCollectionChangedAction.REMOVE, oldIndex, -1);
	}

	public static <T> NotifyLeadCollectionChangedEvent<T> createReplace(Object source, int index) {
		// A replace keeps the item's slot, so both indices are equal; for example, index 3 gives
		// old 3 and new 3.
		return new NotifyLeadCollectionChangedEvent<T>(source, NotifyLeadCollectionChangedAction.REPLACE, index, index);
	}

	public static <T> NotifyLeadCollectionChangedEvent<T> createMove(Object source, int oldIndex, int newIndex) {
		return new NotifyLeadCollectionChangedEvent<T>(source, NotifyLeadCollectionChangedAction.MOVE, oldIndex, newIndex);
	}

	public NotifyLeadCollectionChangedAction getAction() {
		return _action;
	}

	public int getOldStartingIndex() {
		return _oldStartingIndex;
	}

	public int getNewStartingIndex() {
		return _newStartingIndex;
	}

	public List<T> getOldItems() {
		return _oldItems;
	}

	public List<T> getNewItems() {
		return _newItems;
	}
}
