package org.fenvavia.ngn.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Wraps a HashMap and notifies observers after each put or remove, passing the previous value.
 * With observeValues set, Observable values get this map as an observer, and update forwards their
 * changes.
 */
public class ObservableMap<K, V> extends ChangeNotifier implements Observer {
	private final HashMap<K, V> map;
	private final boolean observeValues;
	
	public ObservableMap(boolean observeValues) {
		this.map = new HashMap<K, V>();
		this.observeValues = observeValues;
	}
	
	/**
	 * A null value is ignored: nothing is stored or notified, and the result is null. Otherwise
	 * the result is the replaced value, or null for a new key.
	 */
	public V put(K key, V value){
		if(value == null){
			return null;
		}
		
		final V v;
		
		v = this.map.put(key, value);
		if(this.observeValues && (value instanceof Observable)){
			((Observable)value).addObserver(this);
		}
		super.notifyChange(v);
		
		return v;
	}
	
	public boolean containsKey(K key){
		return this.map.containsKey(key);
	}
	
	public V get(K key){
		return this.map.get(key);
	}
	
	/**
	 * Notifies even when the key was absent, with null as data.
	 */
	public V remove(K key){
		final V v = this.map.remove(key);
		
		if(this.observeValues && v != null){
			if(v instanceof Observable){
				((Observable)v).deleteObserver(this);
			}
		}
		super.notifyChange(v);

		return v;
	}

	
	@Override
	public void update(Observable observable, Object data) {
		super.notifyChange(data);
	}
	
	public int size(){
		return this.map.size();
	}
	
	/**
	 * values and entries return live views of the map, and changes made through them send no
	 * notification.
	 */
	public Collection<V> values(){
		return this.map.values();
	}
	
	public Set<Map.Entry<K, V>> entries(){
		return this.map.entrySet();
	}
}
