/*
 * A leaf node for one table column read under a given aggregation.
 */
package com.jalnorex.common.hierarchy;

import com.jalnorex.common.expressions.WmTableField;

public class HierarchyTableField extends HierarchyNodeImpl {
    WmTableField _field ;
    String _aggr ;
    public HierarchyTableField( WmTableField field, String aggr )
    {
        _field = field ;
        _aggr = aggr ;
    }
    /**
     * Fields are equal only when table name, column and aggregation all match. The alias shown
     * after "as" is not compared, so a second alias for the same column merges into the first.
     */
    public int compareTo( HierarchyTableField f1 )
    {
        int match = f1._field.tableName().compareTo(_field.tableName()) ;
        if ( match == 0 ) match = f1._field.tableColumn().compareTo(_field.tableColumn()) ;
        if ( match == 0 ) match = f1._aggr.compareTo(_aggr) ;
        return match ;
    }
    public String toString()
    {
        return "TableField: " + _aggr + ": " + _field.tableName() + "." + _field.tableColumn() + " as " + _field.fieldName() ;
    }
    
    public void visitChildren( HierarchyVisitor visitor )
    {
        
    }
}
