/*
 * Wraps an entity node with a filter expression and forwards every call to it, so the wrapped node
 * keeps the real parent, children and fields. The only added behaviour is that expressions added
 * through the wrapper carry the filter.
 */
package com.jalnorex.common.hierarchy;

import com.jalnorex.common.expressions.WmEntity;

/**
 * Implementation of a filtered entity
 */
public class HierarchyEntityFiltered implements HierarchyEntity {
    HierarchyEntity _internal ;
    HierarchyExpression _filter ;
    
    public HierarchyEntityFiltered( HierarchyEntity entity, HierarchyExpression filter )
    {
        super() ;
        _internal = entity ;
        _filter = filter ;
    }

    public HierarchyNode getParent()
    {
        return _internal.getParent() ;
    }
    public void setParent( HierarchyNode parent )
    {
        _internal.setParent(parent) ;
    }

    public WmEntity getEntity()
    {
        return _internal.getEntity() ;
    }

    public String toString()
    {
        return _internal.toString() + " [ " + _filter.toString() + "]" ;
    }
    /**
     * The filter is ignored, so a filtered node compares equal to its unfiltered entity.
     */
    public int compareTo( HierarchyEntity entity )
    {
        return _internal.compareTo( entity ) ;
    }
    public int compareTo( WmEntity entity )
    {
        return _internal.compareTo( entity ) ;
    }
    /**
     * Child entities, tables and fields land on the wrapped node without the filter.
     */
    public HierarchyEntity findOrAddEntity( HierarchyEntity entity )
    {
        return _internal.findOrAddEntity( entity ) ;
    }
    public HierarchyTable findOrAddTable( HierarchyTable table )
    {
        return _internal.findOrAddTable( table ) ;
    }
    public HierarchyExpression findOrAddExpr( HierarchyExpression expression )
    {
        // The filter is attached to the passed-in expression before the lookup; since expression
        // comparison ignores filters, an existing expression with the same aggregation and text is
        // returned as it stands.
        expression.addFilter( _filter ) ;
        return _internal.findOrAddExpr( expression ) ;
    }
    public HierarchyEntityField findOrAddField( HierarchyEntityField field )
    {
        return _internal.findOrAddField( field ) ;
    }
    public void visitChildren( HierarchyVisitor visitor )
    {
        _internal.visitChildren( visitor ) ;
    }
}
