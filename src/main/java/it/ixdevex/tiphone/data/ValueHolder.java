/*
 * Mutable box for one value, letting callers share a settable reference.
 */
package it.ixdevex.tiphone.data;

public class ValueHolder<T> {
	
	private T value;
	
	public ValueHolder(T value) {
		this.value = value;
	}
	
	public void setValue(T value) {
		this.value = value;
	}
	
	public T getValue() {
		return value;
	}

}
