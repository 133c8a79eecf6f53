/*
 * A Triple that accepts only Serializable values or null in all three positions. The overloads
 * typed as Serializable rely on the compiler's type check. The Object constructor and the
 * overridden Object setters test the value at runtime and throw IllegalArgumentException for
 * anything else. Whichever overload the static type of the argument selects is the one that runs,
 * so both paths end up writing the same protected fields.
 */
package com.jalnorex.common.util;

import java.io.Serializable;

public class SerializableTriple extends Triple implements Serializable {
	
	public SerializableTriple(Serializable first, Serializable second, Serializable third) {
		super(first, second, third);
	}
	
	/**
	 * The values are stored by the superclass constructor before they are checked. A
	 * non-Serializable value throws, so the constructor never returns an instance holding it.
	 */
	public SerializableTriple(Object first, Object second, Object third) {
		super(first, second, third);
		if (first != null && !(first instanceof Serializable)) {
			throw new IllegalArgumentException("SerializableTriple: first != instanceOf Serializable");
		}
		if (second != null && !(second instanceof Serializable)) {
			throw new IllegalArgumentException("SerializableTriple: second != instanceOf Serializable");
		}
		if (third != null && !(third instanceof Serializable)) {
			throw new IllegalArgumentException("SerializableTriple: second != instanceOf Serializable");
		}
	}
	
	/**
	 * The static type already guarantees a Serializable value, so no runtime check is made.
	 */
	public void setFirst(Serializable first){
		_first = first;
	}
	
	public void setSecond(Serializable second){
		_second = second;
	}
	
	public void setThird(Serializable third){
		_third = third;
	}
	
	@Override
	public void setFirst(Object object) {
		// A null value passes the check and clears the position.
		if (object == null || object instanceof Serializable) {
			_first = object;
		}
		else {
			throw new IllegalArgumentException("SerializableTriple: value != instanceOf Serializable");
		}
	}

	@Override
	public void setSecond(Object object) {
		if (object == null || object instanceof Serializable) {
			_second = object;
		}
		else {
			throw new IllegalArgumentException("SerializableTriple: value != instanceOf Serializable");
		}
	}

	@Override
	public void setThird(Object object) {
		// The same rule applies to the third position: only null or a Serializable value is
		// stored.
		if (object == null || object instanceof Serializable) {
			_third = object;
		}
		else {
			throw new IllegalArgumentException("SerializableTriple: value != instanceOf Serializable");
		}
	}
	
}
