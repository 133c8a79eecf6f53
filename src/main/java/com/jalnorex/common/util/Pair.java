/*
 * A mutable holder for two objects. Equality is checked element by element and allows nulls.
 * Ordering compares the first elements, then the second ones if the first compare equal. Two
 * elements that are both Comparable use their natural order; otherwise they are ordered by
 * identity hash code. Because the two hash codes are combined with XOR, swapping first and second
 * often gives a different hash.
 */
package com.jalnorex.common.util;

public  class Pair implements Comparable, Cloneable, java.io.Serializable {
    
    protected Object _first;
    protected Object _second;
    
    public Pair(Object first, Object second) {
        _first = first;
        _second = second;
    }
    
    public final Object first() {
        return _first;
    }

    public final Object second() {
        return _second;
    }
    
    public void setFirst(Object object) {
        _first = object;
    }

    public void setSecond(Object object) {
        _second = object;
    }
  
    /**
     * Object.clone makes a shallow copy, so the clone refers to the same first and second objects.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null first contributes 1 and a null second contributes 0x10, so a pair of two nulls hashes
     * to 1 ^ 16 = 17.
     */
    public int hashCode() {
        //Multiplying _first hashCode by 31 is what String class does.
        return ((_first == null) ? 1 : 31 * _first.hashCode()) ^ (_second == null ? 0x10 : _second.hashCode());
    }
    
    public String toString() {
        return new StringBuffer("Pair(").append(_first).append(",").append(_second).append(")").toString();
    }
    
    public boolean equals(Pair obj) {
        return eq(_first, obj._first) && eq(_second, obj._second);
    }
    
    public boolean equals(Object obj) {
        // The instanceof test makes null and any non-Pair object unequal, without a cast failure.
        return (obj instanceof Pair) && equals((Pair)obj);
    }

    public int compareTo(Object obj) {
        Pair other = (Pair)obj;
        int tmp = cmp(first(), other.first());
        return tmp == 0 ? cmp(second(), other.second()) : tmp;
    }
    
    private final static int cmp(Object a, Object b) {
        // Both values must be Comparable. If either one is not, they are ordered by identity hash,
        // which differs between runs.
        if (a instanceof Comparable && b instanceof Comparable) {
            return ((Comparable)a).compareTo(b);
        } else {
            return System.identityHashCode(a) - System.identityHashCode(b);
        }
    }
    
    private final static boolean eq(Object a, Object b) {
        return a != null ? a.equals(b) : b == null;
    }

}
