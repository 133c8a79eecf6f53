package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.function.aggregation.WmEntityAggregationFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmTimeAggregationFunctionNode;
import com.jalnorex.common.expressions.kpi.WmExpCacheParser;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorTemplate;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * Base class of every expression node. A tree is parsed, analyzed against a WmExpStack (which
 * resolves names and may replace nodes), optimized and warped into new trees, and written through
 * a WmExpWriter. The text of a node comes from its string template, and its children for a
 * visitor from its visit template.
 */
public abstract class WmExpNode implements Cloneable, ExpressionVisitorTemplate
{
    /**
     * protection state given by warp; null when the node was never warped under a protect.
     */
    private WmProtectInfo _protectInfo = null;

    /**
     * resolves the names of this node against the stack and checks its types.
     *
     * @return the node to use in place of this one (often this node)
     */
    public abstract WmExpNode analyze( WmExpStack stack ) throws WmDictionaryException;

    /**
     * writes this node, children first, through the writer.
     */
    public abstract WmExpWriterNode write( WmExpWriter writer ) throws Exception;

    /**
     * returns the strings, nodes, identifiers, fields and values from which the
     * text of this node is built.
     */
    public abstract Object[] stringTemplate();

    /**
     * returns a warped copy of this node. The base copies the node unchanged, as warping
     * does not touch a node that holds no field.
     *
     * @param aggregator the aggregation whose clones wrap the warped fields
     * @param relation   the relation path the fields are reached through; null for none
     * @param filter     the node handed on to the fields
     * @param protectInfo the protection in force; null for none
     */
    public WmExpNode warp( WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo ) throws Exception
    {
        return (WmExpNode) clone();
    }

    /**
     * warp without protection.
     */
    public WmExpNode warp( WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter ) throws Exception
    {
        return warp( aggregator, relation, filter, null );
    }

    /**
     * returns an optimized tree for this node; the base has nothing to fold.
     */
    public WmExpNode optimize()
    {
        return this;
    }

    /**
     * returns a copy of this aggregation over the given relation and value; null
     * when this node is not an aggregation.
     */
    public WmExpNode cloneAggregator( WmExpIdentifier relation, WmExpNode value )
    {
        return null;
    }

    public Object clone()
    {
        try
        {
            // The protect info is shared with the copy; warp replaces it rather than changing it.
            return super.clone();
        }
        catch ( CloneNotSupportedException e )
        {
            throw new RuntimeException( e );
        }
    }

    public boolean isConstant() { return false; }

    public boolean isRelation() { return false; }

    public boolean isZeroLiteral() { return false; }

    public boolean isListFunction() { return false; }

    /**
     * the type of the value of this node. A node states its type under either this name
     * or getReturnType.
     */
    public WmExpNodeType returnType()
    {
        return getReturnType();
    }

    public WmExpNodeType getReturnType()
    {
        return WmExpNodeType.UNKNOWN;
    }

    /**
     * the children a visitor descends into; none in the base.
     */
    public Object[] visitTemplate()
    {
        return new Object[0];
    }

    /**
     * appends the text of this node, built from its string template: strings as they are,
     * nodes and identifiers recursively, fields by name and values by their text.
     */
    public void buildString( StringBuffer dst )
    {
        Object[] template = stringTemplate();
        for ( int i = 0; i < template.length; i++ )
        {
            Object o = template[i];
            if ( o instanceof WmExpNode )
                ((WmExpNode) o).buildString( dst );
            else if ( o instanceof WmIdentifier )
                ((WmIdentifier) o).buildString( dst, true );
            else if ( o instanceof WmField )
                dst.append( ((WmField) o).fieldName() );
            else if ( o instanceof WmValue )
                dst.append( ((WmValue) o).valueAsString() );
            else
                dst.append( o );
        }
    }

    public String expressionString()
    {
        StringBuffer sb = new StringBuffer();
        buildString( sb );
        return sb.toString();
    }

    // protection given by warp

    public void setProtectInfo( WmProtectInfo protectInfo ) { _protectInfo = protectInfo; }

    public WmProtectInfo getProtectInfo() { return _protectInfo; }

    public boolean isProtected() { return _protectInfo != null && _protectInfo.isProtected(); }

    public boolean isProtectStart() { return _protectInfo != null && _protectInfo.isProtectStart(); }

    // KPI cache expressions

    /**
     * appends the text of this node to the parser: KPI groups, KPIs and counters through
     * the parser's own forms, other fields by name.
     */
    public void print( WmExpCacheParser parser )
    {
        Object[] template = stringTemplate();
        for ( int i = 0; i < template.length; i++ )
        {
            Object o = template[i];
            if ( o instanceof WmGroupField )
                parser.appendGroup( (WmGroupField) o );
            else if ( o instanceof WmCalcField )
                parser.appendKPI( (WmCalcField) o );
            else if ( o instanceof WmStoredField )
                parser.appendCounter( (WmStoredField) o );
            else if ( o instanceof WmField )
                parser.append( ((WmField) o).fieldName() );
            else if ( o instanceof WmValue )
                parser.append( ((WmValue) o).valueAsString() );
            else
                parser.append( new Object[] { o } );
        }
    }

    /**
     * returns the text print gives for this node alone.
     */
    public String printParsedExpression( WmExpCacheParser parser )
    {
        parser.resetExpression();
        print( parser );
        return parser.getExpression();
    }

    /**
     * places this node under the entity aggregation, unless the current entity is the
     * one being aggregated.
     */
    public WmExpNode pushEntityAggregator( WmExpCacheParser parser, WmEntityAggregationFunctionNode entityAggregation )
    {
        WmEntity aggregated = parser.peekAggregatedEntity();
        if ( aggregated != null && aggregated.entityId() == parser.peek().entityId() )
            return this;
        return entityAggregation.set( parser, this );
    }

    /**
     * places this node under the time aggregation.
     */
    public WmExpNode pushTimeAggregator( WmExpCacheParser parser, WmTimeAggregationFunctionNode timeAggregation )
    {
        return timeAggregation.set( parser, this );
    }

    /**
     * returns expr moved to the given entity; only an aggregation moves it, so the base
     * returns it as it is.
     */
    public WmExpNode changeEntity( WmExpCacheParser parser, WmEntity entity, WmExpNode expr )
    {
        return expr;
    }

    /**
     * returns this node applied to expr; only an aggregation wraps it, so the base returns
     * it as it is.
     */
    public WmExpNode set( WmExpCacheParser parser, WmExpNode expr )
    {
        return expr;
    }
}
