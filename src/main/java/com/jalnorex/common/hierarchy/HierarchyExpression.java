/*
 * Represents one expression node under an entity, with the aggregation in force and any filters
 * attached by filtered entities. The text is captured once at construction, and duplicates are
 * detected by aggregation plus that text.
 */
package com.jalnorex.common.hierarchy;

import com.jalnorex.common.expressions.WmExpNode;

import java.util.Vector;

public class HierarchyExpression extends HierarchyNodeImpl {
    String   _exptext ;
    String   _aggr ;
    WmExpNode _expression ;
    Vector   _dependencies ;
    HierarchyExpressionSet _filters ;
    public HierarchyExpression( WmExpNode expression, String aggr )
    {
        _dependencies = new Vector() ;
        _filters = new HierarchyExpressionSet() ;
        _expression = expression ;
        _aggr = aggr ;
        _exptext = expression.expressionString() ;
    }
    public void addFilter( HierarchyExpression filter )
    {
        _filters.add( filter ) ;
    }
    /**
     * Orders by aggregation, then text; e.g. "NONE" with "a+b" twice gives 0, so findOrAddExpr
     * keeps the first. The filter set and the node object are not compared.
     */
    public int compareTo( HierarchyExpression expression )
    {
        int match = _aggr.compareTo(expression._aggr ) ;
        if ( match == 0 ) match = _exptext.compareTo( expression._exptext ) ;
        return match ;
    }
    public String toString()
    {
        if ( _filters.isEmpty() ) {
            return "EntityExpression: " + _aggr + ": " + _exptext ;
        }
        return "EntityExpression: " + _aggr + ": " + _exptext + "[ " + _filters.toString() + " ]" ;
    }
    
    public void visitChildren( HierarchyVisitor visitor )
    {
    }
}
