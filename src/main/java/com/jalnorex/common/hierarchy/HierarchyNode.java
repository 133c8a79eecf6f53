package com.jalnorex.common.hierarchy;

/**
 * A node of an entity hierarchy: it knows its parent and hands its children to a visitor.
 */
public interface HierarchyNode {
    public HierarchyNode getParent() ;
    public void setParent( HierarchyNode parent ) ;
    public void visitChildren( HierarchyVisitor visitor ) ;
}
