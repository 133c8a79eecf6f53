package com.jalnorex.common.expressions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An entity of the dictionary: its fields (found by name in any case), its relations to other
 * entities (by relation name), and its key fields. A relation marked as parent leads to a parent
 * of this entity; the ancestors are the parents, their parents, and so on.
 */
public class WmEntity
{
    private String _name;
    private int _id;
    private String _label;
    private String _description;
    private String _coid;
    private boolean _active;
    private String _baseSegment;

    private Map<String, WmField> _fields = new HashMap<String, WmField>();
    private Map<String, WmEntityRelation> _relations = new HashMap<String, WmEntityRelation>();
    private Vector<String> _keys = new Vector<String>();

    public WmEntity( String name, int id )
    {
        this( name, id, null, null, null, true, null );
    }

    public WmEntity( String name, int id, String label, String description, String coid,
                     boolean active, String baseSegment )
    {
        _name = name;
        _id = id;
        _label = label;
        _description = description;
        _coid = coid;
        _active = active;
        _baseSegment = baseSegment;
    }

    public String entityName() { return _name; }

    public int entityId() { return _id; }

    public WmField findField( String name )
    {
        return _fields.get( name.toUpperCase() );
    }

    /**
     * A field of the same name, in any case, is replaced.
     */
    public void addField( WmField field )
    {
        _fields.put( field.fieldName().toUpperCase(), field );
    }

    public WmEntityRelation findRelation( String relationName )
    {
        return _relations.get( relationName );
    }

    public void addRelation( WmEntityRelation relation )
    {
        _relations.put( relation.relationName(), relation );
    }

    public Vector<String> getKeys() { return _keys; }

    public void addKey( String key )
    {
        _keys.add( key );
    }

    /**
     * the entities that parent relations lead to.
     */
    private List<WmEntity> parents()
    {
        List<WmEntity> parents = new ArrayList<WmEntity>();
        for ( WmEntityRelation relation : _relations.values() )
        {
            if ( relation.isParent() && relation.toEntity() != null )
                parents.add( relation.toEntity() );
        }
        return parents;
    }

    /**
     * returns true when entity is an ancestor of this entity: a parent, a parent's parent,
     * and so on.
     */
    public boolean isAncestor( WmEntity entity )
    {
        return getParent( entity ) != null;
    }

    /**
     * returns the parent of this entity on the way up to ancestor: the ancestor itself or a
     * parent that has it as an ancestor; null when ancestor is not an ancestor of this entity.
     */
    public WmEntity getParent( WmEntity ancestor )
    {
        for ( WmEntity parent : parents() )
        {
            if ( parent == ancestor || parent.isAncestor( ancestor ) )
                return parent;
        }
        return null;
    }

    /**
     * returns the nearest ancestor of this entity that is also an ancestor of other, or other
     * itself; null when the two share none.
     */
    public WmEntity commonAncestor( WmEntity other )
    {
        // breadth first, so nearer ancestors are tried before farther ones
        LinkedList<WmEntity> queue = new LinkedList<WmEntity>( parents() );
        Set<WmEntity> seen = new HashSet<WmEntity>();
        while ( !queue.isEmpty() )
        {
            WmEntity candidate = queue.removeFirst();
            if ( !seen.add( candidate ) )
                continue;
            if ( candidate == other || other.isAncestor( candidate ) )
                return candidate;
            queue.addAll( candidate.parents() );
        }
        return null;
    }
}
