package com.jalnorex.common.hierarchy;

/**
 * Supplied by the caller of HierarchyBuilder.visitChildren: receives the root entity, and each node
 * it reaches by calling visitChildren on a node.
 */
public interface HierarchyVisitor {
    public void visit( HierarchyEntity entity ) ;
    public void visit( HierarchyEntityField field ) ;
    public void visit( HierarchyTable table ) ;
    public void visit( HierarchyTableField field ) ;
    public void visit( HierarchyExpression expression ) ;
}
