/*
 * Wraps an ArrayList and notifies observers after every add, insert, remove or clear. With
 * observeItems set, Observable items get this list as an observer on addAll or insert, and update
 * forwards their notifications. Removal detaches Observable items whatever observeItems is.
 */
package org.fenvavia.ngn.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ObservableList<T> extends ChangeNotifier implements Observer {
	private final List<T> items;
	private boolean observeItems;
	
	public ObservableList(boolean observeItems) {
		this.items = new ArrayList<T>();
		this.observeItems = observeItems;
	}
	
	public List<T> filter(final Predicate<T> predicate){
		return CollectionUtils.filter(this.items, predicate);
	}
	
	/**
	 * Returns the live backing list. Changes made through it send no notification.
	 */
	public List<T> getItems() {
		return this.items;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.notifyChange(data);
	}
	
	public void addAll(Collection<T> items) {
		for(T it : items) {
			this.items.add(it);
			if(this.observeItems && (it instanceof Observable)) {
				((Observable)it).addObserver(this);
			}
		}
		// One notification covers the whole batch, with null as its data.
		super.notifyChange(null);
	}
	
	public boolean remove(T item) {
		if(item == null) {
			return false;
		}

		final boolean removed;
		
		removed = this.items.remove(item);
		if(removed && (item instanceof Observable)) {
			((Observable)item).deleteObserver(this);
		}
		// Observers are notified even when nothing was removed, with the boolean result as data.
		super.notifyChange(removed);

		return removed;
	}
	
	public boolean removeAll(Collection<T> items)
	{
		if(items == null)
		{
			return false;
		}
		
		// Items are detached before removal, including ones that are not in the list.
		for(T o : items)
		{
			if(o instanceof Observable)
			{
				((Observable)o).deleteObserver(this);
			}
		}
		
		boolean res = this.items.removeAll(items);

		super.notifyChange(res);

		return res;
	}
	
	public void insert(int index, T item) {
		// Valid indexes run from 0 to size. An index outside that throws before any observer is
		// notified.
		this.items.add(index, item);
		if(this.observeItems && (item instanceof Observable)) {
			((Observable)item).addObserver(this);
		}
		super.notifyChange(null);
	}
	
	public void clear() {
		for(T t : this.items){
			if(t instanceof Observable){
				((Observable)t).deleteObserver(this);
			}
		}
		this.items.clear();
		super.notifyChange(null);
	}
}
