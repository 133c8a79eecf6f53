package com.jalnorex.common.hierarchy;

/**
 * Base of the hierarchy nodes: holds the parent link.
 */
public abstract class HierarchyNodeImpl implements HierarchyNode {
    HierarchyNode _parent ;

    public HierarchyNode getParent()
    {
        return _parent ;
    }
    public void setParent( HierarchyNode parent )
    {
        _parent = parent ;
    }
}
