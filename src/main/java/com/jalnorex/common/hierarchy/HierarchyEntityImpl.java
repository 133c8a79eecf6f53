/*
 * Holds one entity in the hierarchy and four ordered lists below it: child entities, tables,
 * entity fields and expressions. Each findOrAdd method scans its list for an equal element and
 * returns it, or else appends the new one and makes this node its parent, so repeated references
 * collapse into one node. visitChildren hands the direct children to a visitor in a fixed order.
 */
package com.jalnorex.common.hierarchy;

import com.jalnorex.common.expressions.WmEntity;

import java.util.Vector;

/**
 * Implementation of an entity node
 */
public class HierarchyEntityImpl extends HierarchyNodeImpl implements HierarchyEntity {
    WmEntity _entity ;
    Vector   _children;
    Vector   _tables;
    Vector   _expr;
    Vector   _fields;
    
    public HierarchyEntityImpl( WmEntity entity )
    {
        super() ;
        _children = new Vector() ;
        _tables = new Vector() ;
        _expr = new Vector() ;
        _fields = new Vector() ;
        _entity = entity ;
    }

    public WmEntity getEntity()
    {
        return _entity ;
    }

    public String toString()
    {
        return "Entity: " + _entity.entityName() ;
    }

    public int compareTo( HierarchyEntity entity )
    {
        return compareTo( entity.getEntity() ) ;
    }

    /**
     * Entities are equal when their ids match; the sign of the difference gives the order, e.g.
     * ids 12 and 7 give 5.
     */
    public int compareTo( WmEntity entity )
    {
        return (_entity.entityId() - entity.entityId()) ;
    }
    
    private void add( HierarchyEntity entity )
    {
        entity.setParent( this ) ;
        _children.add( entity ) ;
    }

    private void add( HierarchyTable table )
    {
        table.setParent( this ) ;
        _tables.add( table ) ;
    }
    
    private void add( HierarchyEntityField field )
    {
        field.setParent( this ) ;
        _fields.add( field ) ;
    }
    
    private void add( HierarchyExpression hexp )
    {
        // The parent is set through the field directly rather than through setParent.
        hexp._parent = this ;
        _expr.add( hexp ) ;
    }

    /**
     * A linear scan by entity id returns the first equal child and discards the argument, so
     * callers must use the returned node, as HierarchyBuilder's pushContext does.
     */
    public HierarchyEntity findOrAddEntity( HierarchyEntity child )
    {
        for ( int i = 0 ; i < _children.size() ; i++ ) {
            HierarchyEntity c = (HierarchyEntity) _children.elementAt(i) ;
            if ( c.compareTo( child ) == 0 ) return c ;
        }
        add( child ) ;
        return child ;
    }

    public HierarchyTable findOrAddTable( HierarchyTable child )
    {
        for ( int i = 0 ; i < _tables.size() ; i++ ) {
            HierarchyTable c = (HierarchyTable) _tables.elementAt(i) ;
            if ( c.compareTo( child ) == 0 ) return c ;
        }
        add( child ) ;
        return child ;
    }

    public HierarchyExpression findOrAddExpr( HierarchyExpression child )
    {
        for ( int i = 0 ; i < _expr.size() ; i++ ) {
            HierarchyExpression c = (HierarchyExpression) _expr.elementAt(i) ;
            if ( c.compareTo( child ) == 0 ) return c ;
        }
        add( child ) ;
        return child ;
    }

    public HierarchyEntityField findOrAddField( HierarchyEntityField child )
    {
        for ( int i = 0 ; i < _fields.size() ; i++ ) {
            HierarchyEntityField c = (HierarchyEntityField) _fields.elementAt(i) ;
            if ( c.compareTo( child ) == 0 ) return c ;
        }
        add( child ) ;
        return child ;
    }

    /**
     * The order is fields, tables, child entities, then expressions. Only direct children are
     * visited, so deeper levels are reached only if the visitor descends itself.
     */
    public void visitChildren( HierarchyVisitor action )
    {
        for ( int i = 0 ; i < _fields.size() ; i++ ) {
            action.visit( (HierarchyEntityField)_fields.elementAt(i) ) ;
        }
        for ( int i = 0 ; i < _tables.size() ; i++ ) {
            action.visit( (HierarchyTable)_tables.elementAt(i) ) ;
        }
        for ( int i = 0 ; i < _children.size() ; i++ ) {
            action.visit( (HierarchyEntity)_children.elementAt(i) ) ;
        }
        for ( int i = 0 ; i < _expr.size() ; i++ ) {
            action.visit( (HierarchyExpression)_expr.elementAt(i) ) ;
        }
    }
}
