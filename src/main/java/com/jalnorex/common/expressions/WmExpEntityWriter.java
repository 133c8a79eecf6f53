/*
 * Collects, as a set, every non-null entity reached while an expression is written: through
 * filter-depth changes, identifier chains and uses calls. iterator then yields each distinct
 * entity once.
 */
package com.jalnorex.common.expressions;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WmExpEntityWriter extends WmExpNullWriter
{
  Set<WmEntity> _entities = new HashSet<>();

  public WmExpEntityWriter() { }

  /**
   * Only the entity is recorded; the depth is ignored.
   */
  public void setFilterDepth( WmEntity e, int d ) { if ( e != null ) _entities.add( e ); }

  public void preWrite( WmIdentifier identifier )
  {
    for ( WmIdentifier ident = identifier; ident != null; ident = ident.getNext() )
    {
      WmEntity e = ident.getEntity();
      if ( e != null )
        _entities.add( e );
    }
  }

  public void uses( WmEntity e ) { if ( e != null ) _entities.add( e ); }

  public Iterator<WmEntity> iterator() { return _entities.iterator(); }
}
