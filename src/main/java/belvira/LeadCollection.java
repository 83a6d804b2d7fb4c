/*
 * Wraps an ArrayList as a List that raises a change event to registered listeners after each
 * mutation. The public List methods and move delegate to protected hooks. Each hook changes the
 * backing list first, then passes an event carrying the affected items and indexes to
 * onCollectionChanged. That method notifies the listeners in registration order while holding the
 * collection's lock.
 */
package belvira;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LeadCollection<T> extends AbstractList<T> {
	private List<T> _list;
	protected void insertItem(int index, T item) {
		NotifyLeadCollectionChangedEvent<T> args = NotifyLeadCollectionChangedEvent.createAdd(this, index != -1 ? index : size());
		args.getNewItems().add(item);
		
		_list.add(index, item);
		onCollectionChanged(args);
	}
	
	protected void removeItem(int index) {
		// Reading the item first makes a bad index throw before any event is built or listener
		// runs.
		T item = get(index);
		
		NotifyLeadCollectionChangedEvent<T> args = NotifyLeadCollectionChangedEvent.createRemove(this, index);
		args.getOldItems().add(item);
		
		_list.remove(index);
		onCollectionChanged(args);
	}

	@Override
	public T get(int index) {
		return _list.get(index);
	}
	
	@Override
	public T set(int index, T item) {
		// The old item is read here because setItem does not return it.
		T oldItem = _list.get(index);
		setItem(index, item);
		return oldItem;
	}
	
	protected void setItem(int index, T item) {
		T oldItem = _list.set(index, item);
		
		NotifyLeadCollectionChangedEvent<T> args = NotifyLeadCollectionChangedEvent.createReplace(this, index);
		args.getOldItems().add(oldItem);
		args.getNewItems().add(item);
		
		onCollectionChanged(args);
	}

	/**
	 * AbstractList's add(T) and addAll call this method, so appends also go through insertItem and
	 * raise add events.
	 */
	@Override
	public void add(int index, T item) {
		insertItem(index, item);
	}

	@Override
	public T remove(int index) {
		T oldItem = get(index);
		removeItem(index);
		return oldItem;
	}

	@Override
	public void clear() {
		clearItems();
	}
	
	public void move(int oldIndex, int newIndex) {
		moveItem(oldIndex, newIndex);
	}
	
	protected void moveItem(int oldIndex, int newIndex) {
		T item = get(oldIndex);
		// The new index counts positions after the removal: moving 0 to 2 in [a, b, c] gives [b,
		// c], then [b, c, a].
		_list.remove(oldIndex);
		_list.add(newIndex, item);
		
		NotifyLeadCollectionChangedEvent<T> args = NotifyLeadCollectionChangedEvent.createMove(this, oldIndex, newIndex);
		// A move event lists the same item as both new and old.
		args.getNewItems().add(item);
		args.getOldItems().add(item);
		
		onCollectionChanged(args);
	}
	
	private Vector<LeadCollectionEventListener<T>> _collectionChanged;
	public synchronized void addCollectionChangedListener(LeadCollectionEventListener<T> listener) {
		// Registering a listener twice has no effect, so each listener is called at most once per
		// event.
		if (_collectionChanged.contains(listener))
			return;
		
		_collectionChanged.addElement(listener);
	}
	
	public synchronized void removeCollectionChangedListener(LeadCollectionEventListener<T> listener) {
		if (! _collectionChanged.contains(listener))
			return;
		
		_collectionChanged.removeElement(listener);
	}
	
	private void fireCollectionChanged(NotifyLeadCollectionChangedEvent<T> e) {
		synchronized (this) {
			for (LeadCollectionEventListener<T> listener : _collectionChanged) {
				listener.onCollectionChanged(e);
			}
		}
	}
	
	protected void clearItems() {
		NotifyLeadCollectionChangedEvent<T> args = NotifyLeadCollectionChangedEvent.create(this, NotifyLeadCollectionChangedAction.RESET);
		// Items are copied into the reset event before the list is emptied, since nothing is left
		// to report afterwards.
		for (T item : _list) {
			args.getOldItems().add(item);
		}
		_list.clear();
		
		onCollectionChanged(args);
	}
	
	public LeadCollection() {
		_list = new ArrayList<T>();
		_collectionChanged = new Vector<LeadCollectionEventListener<T>>();
	}
	
	@Override
	public int size() {
		return _list.size();
	}

	protected void onCollectionChanged(NotifyLeadCollectionChangedEvent<T> e) {
		fireCollectionChanged(e);
	}
}
