package com.jalnorex.common.expressions;

import com.jalnorex.common.util.sql.WmUnclosableConnection;

import java.sql.Connection;
import java.util.Vector;

public interface WmExpDictionary
{
  public final static String SuperEntityName = "SuperEntity";

  public WmEntity findEntity( String name ) throws WmDictionaryException;
  /**
   * Same lookup as findEntity, but it declares no checked exception.
   */
  public WmEntity findEntityUnchecked( String name );

  /* If entityName is not null, a more specific field is returned. Otherwise, the first field entity in the UV with the given name
     is returned.
  */

  public WmField findField( String entityName, String name ) throws WmDictionaryException;
  public WmField findField( WmEntity entity, String name ) throws WmDictionaryException;

  /**
   * Despite the name, the unchecked field lookups still declare WmDictionaryException.
   */
  public WmField findFieldUnchecked( String entityName, String name ) throws WmDictionaryException;
  public WmField findFieldUnchecked( WmEntity entity, String name ) throws WmDictionaryException;

  /**
   * The parser calls this to resolve function names. udcAllowed is passed through from the
   * factory.
   */
  public WmExpNode  makeFunction(String name, Vector<WmExpNode> args, boolean udcAllowed);

  public WmEntity findRelatedEntity( WmEntity entity, String role ) throws WmDictionaryException;

  public WmEntity entityFromId( int entityId ) throws WmDictionaryException;

  public String dictionaryName();

  public void clearConnection();

  public boolean userCalcsAreFresh() throws WmDictionaryException;

  // get statistics of field cache

  public double averageFieldAccessTime();
  /**
   * These report on the field cache, whose lookups are timed separately in total and against the
   * database.
   */
  public double averageFieldDBAccessTime();
  public double fieldCacheHitRatio();
  public long   fieldCacheSize();

  public void setConnection(Connection conn);

  public WmUnclosableConnection getUnclosableConnection();

  /**
   * The KPI group field of the name, or null. A dictionary without KPI tables finds only group
   * fields already added to the entity.
   */
  default WmField findKPIGroupFieldUnchecked( WmEntity entity, String name )
  {
    WmField field = entity.findField( name );
    return ( field instanceof WmGroupField ) ? field : null;
  }

  /**
   * The KPI (calculated) field of the name, or null; found like findKPIGroupFieldUnchecked.
   */
  default WmField findKPIFieldUnchecked( WmEntity entity, String name )
  {
    WmField field = entity.findField( name );
    return ( field instanceof WmCalcField ) ? field : null;
  }

  /**
   * The field holding the vendor id of the entity's elements.
   */
  default WmVendorIdField getVendorIdField( WmEntity entity )
  {
    return new WmVendorIdField( entity );
  }
}
