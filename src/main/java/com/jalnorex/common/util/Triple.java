/*
 * Holds three mutable Object components. Equality, hashing and ordering all work component by
 * component, from first to third.
 */
package com.jalnorex.common.util;

public class Triple implements Comparable, Cloneable, java.io.Serializable {
    protected Object _first;
    protected Object _second;
    protected Object _third;

    public Triple(Object first, Object second, Object third ) 
    { _first = first; _second = second; _third = third; }
    
    final public Object first() 
    { return _first; }

    final public Object second()
    { return _second; }

    final public Object third()
    { return _third; }

    public void setFirst(Object o)
    { _first = o; }

    public void setSecond(Object o)
    { _second = o; }

    public void setThird(Object o)
    { _third = o; }

    /**
     * Object.clone makes a shallow copy, so the clone shares its three component objects with the
     * original.
     */
    public Object clone() { 
        try { 
            return super.clone(); 
        } catch(CloneNotSupportedException err) { 
            throw new RuntimeException(err); 
        }
    }
    
    public int hashCode()
    { 
        // Null components map to the distinct constants 1, 16 and 256, and the other components
        // are scaled by 31, 1 and 11 before the XOR. Because of this, moving equal values between
        // positions usually changes the hash.
        return
        (_first  == null ? 1   : 31 * _first.hashCode())
        ^
        (_second == null ? 16  : _second.hashCode())
        ^
        (_third  == null ? 256 : 11 * _third.hashCode())        
        ;
    }

    public String toString() {
        return (new StringBuffer("Triple(")). 
        append(_first.toString()). 
        append(",").
        append(_second.toString()).
        append(", ").
        append(_third.toString()).
        append(")").
        toString(); 
    }

    public boolean equals(Triple rhs) { 
        return eq(_first,rhs._first) 
        && 
        eq(_second,rhs._second)
        &&
        eq(_third,rhs._third);
    }

    /**
     * Delegates to the Triple overload, which treats two null components as equal.
     */
    public boolean equals(Object rhs)
    { return rhs instanceof Triple && equals((Triple)rhs);}

    public int compareTo(Object _rhs) {
    	Triple rhs = (Triple)_rhs;
        int i = cmp(_first,rhs._first);
        if(i == 0) { i = cmp(_second,rhs._second); }
        if(i == 0) { i = cmp(_third,rhs._third); }
        return i;
    }

    /**
     * Uses natural ordering only when both objects are Comparable. Otherwise it returns the
     * difference of their identity hash codes, which depends on object identity rather than
     * content.
     */
    private final static int cmp(Object o1, Object o2) {
        if(o1 instanceof Comparable && o2 instanceof Comparable)
        { return ((Comparable)o1).compareTo(o2); }
        else
        { return System.identityHashCode(o1) - System.identityHashCode(o2); }
    }

    private final static boolean eq(Object o1, Object o2)
    { return o1 != null ? o1.equals(o2) : o2 == null; }
}
