/*
 * Describes a named relation from a source entity to a target entity, with a direction flag and a
 * list of key strings. equals and hashCode use only the source entity and the name, so the target,
 * direction and keys never affect set or map lookups. makeRelation names a relation after its
 * target entity.
 */
package com.jalnorex.common.expressions;

import java.util.Iterator;
import java.util.Vector;

public class WmEntityRelation
{
  private WmEntity _fromEntity;
  private String _relationName;
  private WmEntity _toEntity;
  private boolean _isParent = false;

  private Vector _keys = new Vector(); // Of String

  public WmEntityRelation( WmEntity fromEntity, String relationName )
  {
    _fromEntity = fromEntity;
    _relationName = relationName;
  }

  public WmEntity fromEntity() { return _fromEntity; }
  public String relationName() { return _relationName; }

  /**
   * Uses the same two fields as equals, so equal relations have equal hashes.
   */
  public int hashCode()
  {
    return _fromEntity.hashCode() + _relationName.hashCode();
  }

  public boolean equals( Object object )
  {
    if ( object instanceof WmEntityRelation )
    {
      WmEntityRelation relation = (WmEntityRelation) object;
      return _fromEntity.equals(relation.fromEntity()) && _relationName.equals(relation.relationName());
    }
    else return false;
  }

  public WmEntity toEntity() { return _toEntity; }

  public void setDetails( WmEntity toEntity, boolean isParent )
  {
    _toEntity = toEntity;
    _isParent = isParent;
  }

  public boolean isParent() { return _isParent; }

  public void addKeys( Vector keys )
  {
    Iterator k = keys.iterator();
    while ( k.hasNext() )
      _keys.add( k.next() );
  }
  public void addKey( String key )
  {
    _keys.add( key );
  }

  /**
   * Returns the live vector rather than a copy. Changes made by the caller change this relation's
   * keys.
   */
  public final Vector getKeys()
  {
    return _keys;
  }


  /**
   * For example, from Order to Customer with isParent true gives a relation named "Customer" that
   * targets Customer.
   */
  public static WmEntityRelation makeRelation( WmEntity from, WmEntity to, boolean isParent )
  {
    WmEntityRelation relation = new WmEntityRelation( from, to.entityName() );
    relation.setDetails( to, isParent );
    return relation;
  }
}
