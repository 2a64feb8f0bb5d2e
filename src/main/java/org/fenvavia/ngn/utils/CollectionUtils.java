/*
 * Static helpers that walk a collection under a lock and test each element with a Predicate.
 * filter gathers every match into a new ArrayList, and find stops at the first match.
 */
package org.fenvavia.ngn.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils { 
	/**
	 * Returns a new list each call, so later changes to it do not touch the source collection.
	 * Matches keep their iteration order. An empty source gives an empty list.
	 */
	public static <T> List<T> filter(final Collection<T> elements, final Predicate<T> predicate) {
		final List<T> filteredList = new ArrayList<T>();
		final Collection<T> synchronizedElements = Collections.synchronizedCollection(elements);
		if(synchronizedElements != null) {
			synchronized (synchronizedElements) {
				for(final T t : synchronizedElements) {
					if(predicate.apply(t)) {
						filteredList.add(t);
					}
				}
			}
		}
		return filteredList;
	}
	
	/**
	 * Returns the first element the predicate accepts, or null when none does. A null result can
	 * also mean the matching element was itself null.
	 */
	public static <T> T find(Collection<T> elements, final Predicate<T> predicate){
		synchronized (elements = Collections.synchronizedCollection(elements)) {
			for(T t : elements){
				if(predicate.apply(t)){
					return t;
				}
			}
		}
		return null;
	}
}
