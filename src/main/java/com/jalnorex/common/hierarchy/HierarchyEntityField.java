/*
 * Records one field reached in an expression together with the aggregation in force, so an entity
 * keeps each field and aggregation pair once; it has no children.
 */
package com.jalnorex.common.hierarchy;

import com.jalnorex.common.expressions.WmField;

/**
 * Implementation of an entity field
 */
public class HierarchyEntityField extends HierarchyNodeImpl {
    WmField _field ;
    String _aggr ;

    public HierarchyEntityField( WmField field, String aggr )
    {
        _field = field ;
        _aggr = aggr ;
    }

    /**
     * Zero means a duplicate. Aggregation is compared first, then names in reverse, e.g. equal
     * "SUM" with names "a" and "b" gives a positive result.
     */
    public int compareTo( HierarchyEntityField field )
    {
        int match = _aggr.compareTo( field._aggr ) ;
        if ( match == 0 ) match = field._field.fieldName().compareTo( _field.fieldName() ) ;
        return match ;
    }

    public String toString()
    {
        return "EntityField: " + _aggr + ": " + _field.entityName() + "." + _field.fieldName() ;
    }
    
    public void visitChildren( HierarchyVisitor visitor )
    {
        
    }
}
