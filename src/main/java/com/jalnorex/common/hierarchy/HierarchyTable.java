/*
 * Groups the fields read from one table under an entity. Tables are matched by name, so each table
 * appears once per entity and each distinct field once within it.
 */
package com.jalnorex.common.hierarchy;

import com.jalnorex.common.expressions.WmTable;

import java.util.Vector;

public class HierarchyTable extends HierarchyNodeImpl {
    WmTable _table ;
    Vector _fields ;
    
    public HierarchyTable( WmTable table )
    {
        _fields = new Vector() ;
        _table = table ;
    }
    public int compareTo( HierarchyTable t1 )
    {
        return _table.tableName().compareTo(t1._table.tableName()) ;
    }
    public String toString()
    {
        return "Table: " + _table.tableName() ;
    }

    private void add( HierarchyTableField field )
    {
        field._parent = this ;
        _fields.add( field ) ;
    }

    /**
     * Returns the first existing field that compares equal, or else appends the argument with this
     * table as parent; ele is reassigned so the new field is what comes back.
     */
    public HierarchyTableField findOrAddField( HierarchyTableField field )
    {
        HierarchyTableField ele = null ;
        for ( int i = 0 ; i < _fields.size() ; i++ ) {
            ele = (HierarchyTableField) _fields.elementAt(i) ;
            if ( ele.compareTo(field) == 0 ) return ele ;
        }
        add( ele = field ) ;
        return ele ;
    }

    public void visitChildren( HierarchyVisitor visitor )
    {
        for ( int i = 0 ; i < _fields.size() ; i++ ) {
            visitor.visit( (HierarchyTableField)_fields.elementAt(i) ) ;
        }
    }
}
