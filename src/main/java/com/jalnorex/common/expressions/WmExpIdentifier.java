/*
 * One link in a dotted identifier chain such as a.b[f].c. Each link names either a relation to an
 * entity, optionally filtered, or a final attribute field. analyze walks the chain with a
 * WmExpStack, resolving each name against the entity on top of the stack and pushing entities
 * while it descends, so later links and filters resolve inside them. write, warp, visitContext and
 * invert then rely on the resolved _entity, _attribute and _parent. optimize and
 * extractRelationAndField work on clones, because their helpers change the chain they are given.
 */
package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.exception.WmAttributeOrRelationExpectedException;
import com.jalnorex.common.expressions.exception.WmInvalidFilterException;
import com.jalnorex.common.expressions.exception.WmRelationNotFoundException;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.ArrayList;
import java.util.List;

public class WmExpIdentifier extends WmIdentifier
{
  private WmExpNode _filter = null;
  private WmField _attribute = null;

  public WmExpIdentifier( String name, WmExpNode filter, WmExpIdentifier previous )
  {
    super( name, previous );
    _filter = filter;
  }

  public WmExpIdentifier( String name, WmIdentifier next, WmEntity entity, WmEntity parent,
                          WmExpNode filter, WmField attribute )
  {
    super( name, next, entity, parent );
    _filter = filter;
    _attribute = attribute;
  }

  public WmExpNode filter() { return _filter; }
  public WmField field() { return _attribute; }

  public Object clone()
  {
    WmExpIdentifier c = (WmExpIdentifier) super.clone();
    // The filter is deep-copied so that optimizing or analyzing the copy leaves the original's
    // filter untouched.
    c._filter = (_filter == null) ? null : (WmExpNode) _filter.clone();
    return c;
  }

  public WmExpIdentifier optimize()
  {
    return optimize( (WmExpIdentifier) clone() );
  }

  protected static WmExpIdentifier optimize( WmExpIdentifier expIdentifier )
  {
    // Replaces the filter of every link from here onward with its optimized form. It changes the
    // given chain, which is why the public optimize passes a clone.
    WmExpIdentifier ident = expIdentifier;
    while ( ident != null )
    {
      if ( ident._filter != null )
        ident._filter = ident._filter.optimize();
      ident = (WmExpIdentifier) ident._next;
    }
    return expIdentifier;
  }

  public WmExpIdentifier[] extractRelationAndField()
  {
    return extractRelationAndField( (WmExpIdentifier) clone() );
  }

  protected static WmExpIdentifier[] extractRelationAndField( WmExpIdentifier original )
  {
    // Splits the chain into a leading run of entity links (parts[0]) and the rest, starting at the
    // first link that has an attribute or no entity (parts[1]). For orders.customer.name, where
    // name is an attribute, parts[0] is orders.customer with the link cut after customer, and
    // parts[1] is name. If the first link is already an attribute, parts[0] is null and parts[1]
    // is the whole chain.
    WmExpIdentifier[] parts = new WmExpIdentifier[2];
    if ( original._attribute == null && original._entity != null )
      parts[0] = original;
    else
      parts[1] = original;
    WmExpIdentifier ident = parts[0];
    while ( ident != null )
    {
      WmExpIdentifier next = (WmExpIdentifier) ident._next;
      if ( next != null && (next._attribute != null || next._entity == null) )
      {
        parts[1] = (WmExpIdentifier) ident._next;
        ident._next = null;
      }
      ident = (WmExpIdentifier) ident._next;
    }
    return parts;
  }

  public void append( WmExpIdentifier append )
  {
    if ( append != null )
    {
      // The appended chain is cloned, so later changes to this chain cannot reach the caller's
      // chain.
      WmExpIdentifier cloneAppend = (WmExpIdentifier) append.clone();
      getEnd().setNext( cloneAppend );
    }
  }

  public WmIdentifier hop() throws Exception
  {
    // Only an unfiltered link that has a successor can be hopped; the result is the rest of the
    // chain.
    if ( _filter != null )
      throw new Exception("WmExpIdentifier.hop(): cannot hop a collection that has a filter");
    if ( _next == null )
      throw new Exception("TraversalSpec: underflow trying to hop when there are no relations in this spec: " + _name );
    return getNext();
  }

  public WmExpWriterNode write( WmExpWriter writer ) throws Exception
  {
    WmExpWriterNode f = null;
    // A calc attribute is written through its field. Otherwise the parent entity and the rest of
    // the chain are written only for their effect on the writer, and null is returned.
    if ( isCalc() )
    {
      f = _attribute.write( writer );
    }
    else
    {
      if ( _parent != null )
        writer.uses( _parent );
      if ( _next != null )
        _next.write(writer);
    }
    return f;
  }

  public WmExpWriterNode writeSimple( WmExpWriter writer ) throws Exception
  {
    // Produces text such as name[filter].rest, built recursively through writeForString.
    String f = _name;
    if ( _filter != null )
    {
      WmExpWriterNode fNode = _filter.write(writer);
      f += "["+fNode.asString()+"]";
    }
    if ( _next != null )
      f += "."+_next.writeForString(writer).asString();
    return new WmExpStringNode( f );
  }

  public void writeFilter( WmExpWriter writer, int i ) throws Exception
  {
    // Saves the writer's filter entity and depth, writes this link's filter at depth i and the
    // next link's at i+1, then restores the saved state. For a[x].b[y], x is written at depth i
    // and y at depth i+1.
    int oDepth = writer.getFilterDepth();
    WmEntity oEntity = writer.getFilterEntity();
    writer.setFilterDepth( getEntity(), i );
    if ( _filter != null )
      writer.addFilter( _filter.write(writer) );
    if ( _next != null )
      _next.writeFilter(writer, i+1);
    writer.setFilterDepth( oEntity, oDepth );
  }

  public WmExpNode warp( WmExpNode absoluteContext, WmExpIdentifier relativeContext, WmExpNode filter, WmProtectInfo prevProtectInfo) throws Exception
  {
    WmIdentifier end = getEnd();
    // Only chains whose end is a calc field can be warped.
    if ( !end.isCalc() )
      throw new Exception( "ERROR. WmExpIdentifer.warp called for non-calc!");

    WmExpNode result = null;
    if (getNext() == null)
    {
      result = _attribute.warp( absoluteContext, relativeContext, filter, prevProtectInfo);
    }
    else
    {
      WmField field = (( WmExpIdentifier )end).field();
      if ( field == null  )
        throw new Exception( "ERROR. WmExpIdentifier.warp called for non-calc.");

      // A multi-link chain is split into its relation path and its field. The path is appended to
      // relativeContext, so the field warps relative to the combined path; with no relation path,
      // relativeContext is used alone.
      WmExpIdentifier[] parts = extractRelationAndField();
      WmExpIdentifier relations = parts[0];

      WmExpIdentifier tempIdentifer = null;
      if (relations == null)
        tempIdentifer = relativeContext;
      else if (relativeContext != null)
        tempIdentifer = WmWarpAssistant.append( relativeContext, relations);
      else
        tempIdentifer = relations;

      result = field.warp( absoluteContext, tempIdentifer, filter, prevProtectInfo);
    }
    return result;
  }

  public void visitContext( WmExpressionVisitor visitor, List result ) throws Exception
  {
    if ( _entity != null )
    {
      // An entity link pushes its entity and filter as context, then visits the result at the last
      // link or goes on to the next link. The finally block pops even on failure, keeping pushes
      // and pops balanced.
      visitor.pushContext( _entity, _filter ); // collection
      try
        {
          if ( _next == null )
          {
              if ( result != null )
              {
                  visitor.visit( result );
              }
          }
          else
          {
              visitor.visitContext( _next, result );
          }
      }
      finally
      {
        visitor.popContext();
      }
    }
    else
    {
      visitor.visit( _attribute ); // attribute
    }

  }

  public void analyze( WmExpStack exptable ) throws WmDictionaryException
  {
      // The parent is the entity on top of the stack before this link is resolved.
      _parent = exptable.peek();
    // For a last link with no filter, a relation of that name wins over an attribute. Failing
    // both, follow is tried again. An attribute already set through the full constructor skips the
    // lookup.
    if ( _next == null && _filter == null )
    {
      if ( _attribute == null )
      {
        if ( _parent.findRelation(_name) != null )
          _entity = exptable.follow(_name);
        else
        {
          _attribute = exptable.findAttribute( _name );
          if ( _attribute == null )
            _entity = exptable.follow(_name);
        }
      }
    }
    else
    {
      // A link that has a successor or a filter must be a relation. A failure with a filter is
      // reported as an invalid filter.
      _entity = exptable.follow(_name);
      if ( _entity == null )
      {
        if ( _filter != null )
            throw new WmInvalidFilterException( _parent, _name );
        else
            throw new WmRelationNotFoundException( _parent, _name );
      }
    }

    // Exactly one of attribute and entity must be resolved; neither and both are rejected alike.
    if ( (_attribute == null && _entity == null) || (_attribute != null && _entity != null) )
        throw new WmAttributeOrRelationExpectedException( _parent, _name );

    if ( _entity != null )
    {
      // The next link is analyzed before the filter, and both resolve inside this entity. The pop
      // in finally restores the stack even if analysis throws.
      exptable.push( _entity );
      try
      {
        if ( _next != null )
          ((WmExpIdentifier) _next).analyze(exptable);
        if ( _filter != null )
        _filter = _filter.analyze(exptable);
      }
      finally
      {
        exptable.pop();
      }
    }
    else
    {
      try
      {
        // endAnalysis is always paired with startAnalysis for the same field, even when analysis
        // fails.
        exptable.startAnalysis( _attribute );
        _attribute.analyze( exptable );
      }
      finally
      {
        exptable.endAnalysis( _attribute );
      }
    }
  }

  public boolean isCalc()
  {
    boolean result = false;
    if ( _attribute != null )
      result = _attribute.isCalc();
    return result;
  }

  public boolean hasFilter()
  {
    // True if this link or any later link has a filter.
    return ( _filter != null || ( _next != null && _next.hasFilter() ) );
  }

  protected WmIdentifier invert( WmIdentifier next )
  {
    // Builds the chain in reverse. For a.b under P, where a reaches A and b reaches B, the result
    // is a link named after A (entity A, parent B) followed by a link named after P (entity P,
    // parent A).
    WmExpIdentifier inverted = new WmExpIdentifier(_parent.entityName(), next, _parent, _entity, null, null);

    WmIdentifier result = inverted;
    if ( _next != null )
      result = _next.invert( inverted );
    return result;
  }

  public Object[] stringTemplate()
  {
    List parts = new ArrayList();
    parts.add( _name );
    if ( _filter != null )
    {
      parts.add( _filter );
    }
    if ( _next != null )
    {
      parts.add( "." );
      parts.add( _next );
    }
    return parts.toArray();
  }

  public String filterString()
  {
    StringBuffer b = new StringBuffer();
    // Requires a filter; it is rendered with buildString.
    _filter.buildString(b);
    return b.toString();
  }
}
