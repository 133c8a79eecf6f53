package com.jalnorex.common.hierarchy;

import com.jalnorex.common.expressions.WmEntity;

/**
 * An entity node of the hierarchy, holding entity fields, tables, child entities and expressions.
 * Each findOrAdd method returns the equal child already held, else adopts and returns the argument.
 */
public interface HierarchyEntity extends HierarchyNode {
    public WmEntity getEntity() ;
    public int compareTo( HierarchyEntity entity ) ;
    public int compareTo( WmEntity entity ) ;
    public HierarchyEntity findOrAddEntity( HierarchyEntity entity ) ;
    public HierarchyTable findOrAddTable( HierarchyTable table ) ;
    public HierarchyExpression findOrAddExpr( HierarchyExpression expression ) ;
    public HierarchyEntityField findOrAddField( HierarchyEntityField field ) ;
}
