package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.kpi.WmExpCacheParser;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorInterface;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;

import java.util.List;

/**
 * <p/>
 * Base class of an entity and all of its supported relations.<br>
 * Holds all meta-pointers that represent this identifier.
 * </p>
 */
public abstract class WmIdentifier implements Cloneable, ExpressionVisitorInterface {

    /**
     * ctor
     *
     * @param name
     * @param chained
     */
    public WmIdentifier(String name, WmIdentifier chained)
    {
        _name = name;
        if (null != chained)
        {
            // Appends this identifier after chained and replaces any next link chained already
            // had. This identifier's own next stays null.
            chained.setNext(this);
        }
    }

    /**
     * ctor
     *
     * @param name
     * @param chained
     */
    public WmIdentifier(String name, WmIdentifier chained, WmEntity ent, WmEntity parent)
    {
        // Unlike the two-argument form, chained becomes this identifier's next, and nothing is set
        // on chained.
        _name = name;
        _next = chained;
        _entity = ent;
        _parent = parent;
    }

    public abstract void analyze(WmExpStack dictionary) throws WmDictionaryException;

    public abstract void visitContext(WmExpressionVisitor visitor, List context) throws Exception;

    /**
     * returns a copy of this identifier including copies of the linked identifiers.
     */
    public Object clone()
    {
        try
        {
            // Entity and parent are not duplicated here; only the chain that follows is.
            WmIdentifier cloned = (WmIdentifier) super.clone();
            // recursively duplicate the linked identifiers
            cloned._next = (null == _next ? null : (WmIdentifier) _next.clone());
            return (cloned);
        }
        catch (CloneNotSupportedException cnse)
        {
            throw new RuntimeException(cnse); // techically this should never happen so runtime exception is appropriate
        }
    }

    /**
     * links another identifier to this object (concatanation) to represent
     * multiple entity collection relations and possibly end-attribute pointers
     *
     * @param end
     */
    public void setNext(WmIdentifier end)
    {
        // Replaces the whole tail; any previously linked identifiers are dropped from this chain.
        _next = end;
    }

    /**
     * returns the next linked identifier.
     */
    public WmIdentifier getNext()
    {
        return (_next);
    }


    /**
     * recursively navigates identifier links terminating in the last link.
     */
    public WmIdentifier getEnd()
    {
        WmIdentifier rc;
        // Recursion depth equals the chain length. A lone identifier is its own end.
        if (null == _next)
        {
            rc = this;
        }
        else
        {
            rc = _next.getEnd();
        }
        return (rc);
    }

    /**
     * name accessor.
     *
     * @return the name of this identifier
     */
    public String name()
    {
        return (_name);
    }

    /**
     * entity object accessor.
     *
     * @return the entity object representing this identifier if isRelation() == true;
     *         else null
     */
    public WmEntity getEntity()
    {
        return (_entity);
    }


    /**
     * entity object accessor.
     *
     * @return the parent object representing the collection this identifier
     *         is a member of (entity collection or table).
     */
    public WmEntity getHome()
    {
        return (_parent);
    }

    /**
     * returns the recursive depth of this identifer (ie: the number of entity relations
     * linked to this chain).
     */
    public final int depth()
    {
        // Counts the links after this one: a lone identifier gives 0, and a chain a.b.c gives 2.
        return ((null == _next) ? 0 : 1 + _next.depth());
    }

    /**
     * returns the next linked identifier.  this method exists to make
     * this relation identifier simulate a field attribute.
     *
     * @throws Exception
     */
    public WmIdentifier hop() throws Exception
    {
        return (_next);
    }

    /**
     * returns the collection of the end of the chain
     */
    public WmEntity endCollection()
    {
        WmEntity rc = null;
        WmIdentifier end = getEnd();
        if (null != end)
        {
            // A relation end yields its entity. A field end has none and falls back to its home
            // collection.
            rc = end.getEntity();
            if (null == rc)
            {
                rc = end.getHome(); // ie for end fields
            }
        }
        return (rc);
    }

    /**
     * returns the name of the collection at the end of the chain
     */
    public String endCollectionName()
    {
        // Returns an empty string, never null, when there is no end collection.
        String collectionName = "";
        WmEntity c = endCollection();
        if (null != c)
        {
            collectionName = c.entityName();
        }
        return (collectionName);
    }

    /**
     * writes self using the given writer
     *
     * @param w the writer to append to
     * @return the processed instance; null in the base class
     * @throws Exception.  note: this method may be overridden
     *                     to return a combination of writer nodes.
     */
    public WmExpWriterNode write(WmExpWriter w) throws Exception
    {
        return (null);
    }

    /**
     * writes self using the given writer when the
     * identifier is part of a string list.
     *
     * @param w the writer to append to
     * @return the processed instance; null in the base class
     * @throws Exception.  note: this method may be overridden
     *                     to return a combination of writer nodes.
     */
    public WmExpWriterNode writeForString(WmExpWriter w) throws Exception
    {
        return (null);
    }

    /**
     * filter writing that subclasses can override;
     * does nothing in the base class.
     *
     * @param w the writer to write to
     * @throws Exception
     */
    public void writeFilter(WmExpWriter w, int filterCount) throws Exception
    {
        return;
    }

    /**
     * stubbed method for re-writing attributes, to be
     * overridden by subclasses.
     *
     * @param rootEntityRef the root level entity reference
     * @param thisEntity    the entity reference associated to this identifier
     * @return the transformed node; null in the base class.
     * @throws Exception
     */
    protected WmExpNode warpAttribute(WmExpNode rootEntityRef, WmExpNode thisEntity) throws Exception
    {
        return null;
    }

    /**
     * returns a boolean indicating if this identifier refers
     * to an entity.
     *
     * @return boolean
     */
    public boolean isRelation()
    {
        // True exactly when an entity was supplied, which only the four-argument constructor does
        // here.
        return (null != _entity);
    }

    /**
     * returns a boolean indicating if this identifier is calculated.
     *
     * @return boolean
     */
    public boolean isCalc()
    {
        // note include here for mirror with field, this side will always be false
        return (false);
    }


    /**
     * inverts the chaining of identifiers from one end to the other
     * then returns the new identifiers.
     */
    public WmIdentifier invert()
    {
        return (invert(null));
    }

    /**
     * inverts the chaining of identifiers from one end to the other
     * then returns the new identifiers.
     * <p/>
     * this method must be implemented in subclasses.
     *
     * @param previous null to invert whole chain.
     */
    protected abstract WmIdentifier invert(WmIdentifier previous);

    /**
     * returns a boolean indicating if this identifier contains any filter
     * which represents a qualification of the data in the relation.
     */
    public boolean hasFilter()
    {
        return (false);
    }

    /**
     * returns the strings and objects from which this identifier
     * can be recreated as its string equivalent.
     * <p/>
     * this method may be extended by a subclass.
     */
    public Object[] stringTemplate()
    {
        // A chained identifier "a" with next "b" yields {"a", ".", b}. buildString expands b
        // recursively.
        Object v[] = ((null == _next) ?
                new Object[]{_name} :
                new Object[]{_name, ".", _next});
        return (v);
    }

    /**
     * appends a string representation of this identifier.
     * <p/>
     * this method uses the string template to build
     * the string represenation
     *
     * @param dst
     * @param filters whether expression nodes (filters) are included
     */
    public void buildString(StringBuffer dst, boolean filters)
    {
        Object v[] = stringTemplate();
        for (int i = 0; i < v.length; i += 1)
        {
            Object oo = v[i];
            // Strings are appended as they are and identifiers recurse. Expression nodes are
            // filters: they are bracketed when filters is true and dropped otherwise.
            if (oo instanceof String)
            {
                dst.append((String) oo);
            }
            else if (oo instanceof WmIdentifier)
            {
                WmIdentifier identifier = (WmIdentifier) oo;
                identifier.buildString(dst, filters);
            }
            else if (oo instanceof WmExpNode)
            {
                if (filters)
                {
                    WmExpNode node = (WmExpNode) oo;
                    dst.append("[");
                    node.buildString(dst);
                    dst.append("]");
                }
            }
            else
            {
                // Any other element type throws. A null element also reaches this branch and fails
                // on getClass() with a NullPointerException.
                throw new IllegalArgumentException("can't build string for type (" +
                        oo.getClass().getName() + ")");
            }
        }
    }

    /**
     * appends this identifier to a KPI cache expression, as buildString does with filters.
     */
    public void print(WmExpCacheParser parser)
    {
        Object v[] = stringTemplate();
        for (int i = 0; i < v.length; i += 1)
        {
            if (v[i] instanceof WmExpNode)
            {
                parser.append("[");
                ((WmExpNode) v[i]).print(parser);
                parser.append("]");
            }
            else
            {
                parser.append(new Object[]{v[i]});
            }
        }
    }

    /**
     * dumps the identifier as a string.
     */
    public String asString()
    {
        StringBuffer sb = new StringBuffer();
        buildString(sb, true);
        return (sb.toString());
    }

    /**
     * dumps the identifier as a string without filters.
     */
    public String simpleString()
    {
        StringBuffer sb = new StringBuffer();
        buildString(sb, false);
        return (sb.toString());
    }

    /**
     * provided as an easy accessor to which collection is targeted. Note that
     * there is a separate method endCollectionName that is called to find
     * the end collection name. This method simply returns the value of
     * getHome().entityName() if getHome() returns a non-null
     * value (if not it return the empty string).
     *
     * @return the value of getHome().entityName()
     */
    public String collectionName()
    {
        // Uses this identifier's own parent, not the chain end's. For the chain end, use
        // endCollectionName.
        String name = "";
        if (null != _parent)
        {
            name = _parent.entityName();
        }
        return (name);
    }

    /**
     * the name of the identifier.
     */
    protected String _name = null;

    /**
     * the chained identifier.
     */
    protected WmIdentifier _next = null;

    /**
     * the entity this identifier refers to.
     */
    protected WmEntity _entity = null;

    /**
     * the collection this identifier belongs to.
     */
    protected WmEntity _parent = null;
}
