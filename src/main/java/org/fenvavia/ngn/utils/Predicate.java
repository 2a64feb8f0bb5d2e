/*
 * A single-method test that CollectionUtils and ObservableList use to select elements.
 */
package org.fenvavia.ngn.utils;

public interface Predicate<T>  { 
	boolean apply(T type); 
}
