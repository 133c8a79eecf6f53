package com.jalnorex.common.expressions;

import java.util.Vector;

/**
 * A node of the entity key tree: an entity is keyed by the names of the entities from the top of
 * the tree down to itself, so an element is identified within each of its parents.
 */
public class WmKeyNode
{
    private String _name;
    private WmKeyNode _parent;

    public WmKeyNode( String name )
    {
        this( name, null );
    }

    public WmKeyNode( String name, WmKeyNode parent )
    {
        _name = name;
        _parent = parent;
    }

    public void setParent( WmKeyNode parent )
    {
        _parent = parent;
    }

    /**
     * the key names, from the top of the tree down to this node.
     */
    private Vector<String> keys()
    {
        Vector<String> keys = ( _parent == null ) ? new Vector<String>() : _parent.keys();
        keys.add( _name );
        return keys;
    }

    public void appendKeys( WmEntity entity )
    {
        for ( String key : keys() )
            entity.addKey( key );
    }

    public void appendKeys( WmEntityRelation relation )
    {
        relation.addKeys( keys() );
    }
}
