/*
 * Collects the filter expressions of a HierarchyExpression in a HashSet, renders them as one
 * string and hands each one to a visitor.
 */
package com.jalnorex.common.hierarchy;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Collection of expressions
 */
public class HierarchyExpressionSet {
    Set _expressions ;

    public HierarchyExpressionSet()
    {
        _expressions = new HashSet() ;
    }

    public void add( HierarchyExpression expression )
    {
        // Duplicates are detected by the set's equals and hashCode, not by compareTo.
        _expressions.add( expression ) ;
    }

    public boolean isEmpty()
    {
        return _expressions.isEmpty() ;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer() ;
        boolean first = true ;
        // HashSet iteration order is unspecified, so the listing order can vary. Elements are
        // joined by a bare comma, and an empty set gives an empty string.
        Iterator iter = _expressions.iterator() ;
        while ( iter.hasNext() ) {
            HierarchyExpression expression = (HierarchyExpression) iter.next() ;
            if ( !first ) buffer.append( "," ) ;
            buffer.append(expression.toString()) ;
            first = false ;
        }
        return buffer.toString() ;
    }

    public void visitChildren( HierarchyVisitor visitor )
    {
        Iterator iter = _expressions.iterator() ;
        while ( iter.hasNext() ) {
            HierarchyExpression expression = (HierarchyExpression) iter.next() ;
            visitor.visit( expression ) ;
        }
    }
}
