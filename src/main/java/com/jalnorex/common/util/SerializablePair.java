/*
 * A Pair that accepts only Serializable values or null. The overloads typed as Serializable are
 * checked when the code compiles. The Object constructor and the Object setters check at runtime
 * and throw IllegalArgumentException for any other value. Which overload runs depends on the
 * argument's static type.
 */
package com.jalnorex.common.util;

import java.io.Serializable;

public class SerializablePair extends Pair implements Serializable {
    
	public SerializablePair(Serializable first, Serializable second) {
		super(first, second);
	}
	
	/**
	 * The superclass constructor stores the values first. A value that is not Serializable throws
	 * afterwards, so no instance is returned.
	 */
	public SerializablePair(Object first, Object second) {
		super(first, second);
		if (first != null && !(first instanceof Serializable)) {
			throw new IllegalArgumentException("SerializableTriple: first != instanceOf Serializable");
		}
		if (second != null && !(second instanceof Serializable)) {
			throw new IllegalArgumentException("SerializableTriple: second != instanceOf Serializable");
		}
	}
	
	public void setFirst(Serializable first){
		_first = first;
	}
	
	public void setSecond(Serializable second){
		_second = second;
	}
	
	@Override
	public void setFirst(Object object) {
		// A null value is always accepted.
		if (object == null || object instanceof Serializable) {
			_first = object;
		}
		else {
			throw new IllegalArgumentException("SerializablePair: value != instanceOf Serializable");
		}
	}

	@Override
	public void setSecond(Object object) {
		if (object == null || object instanceof Serializable) {
			_second = object;
		}
		else {
			throw new IllegalArgumentException("SerializablePair: value != instanceOf Serializable");
		}
	}
	
}
