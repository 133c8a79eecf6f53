package com.jalnorex.common.expressions.visitor;

import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.WmValue;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * A visitor that walks the whole expression and does nothing else: it keeps the stacks of entity
 * contexts and aggregations and descends into every node, field and identifier. Subclasses
 * override the visits they act on.
 */
public class WmBasicExpressionVisitor implements WmExpressionVisitor
{
    protected Stack<WmEntity> _contexts = new Stack<WmEntity>();
    protected Stack<String> _aggregations = new Stack<String>();

    public void pushContext( WmEntity entity, WmExpNode filter )
    {
        _contexts.push( entity );
    }

    /**
     * returns null when no context is open.
     */
    public WmEntity popContext()
    {
        return _contexts.isEmpty() ? null : _contexts.pop();
    }

    public void pushAggregation( String aggregation )
    {
        _aggregations.push( aggregation );
    }

    public String popAggregation()
    {
        return _aggregations.isEmpty() ? null : _aggregations.pop();
    }

    /**
     * The first matching type wins; nulls and other objects are skipped.
     */
    public void visit( List expressions ) throws Exception
    {
        if ( expressions == null )
            return;
        for ( Object expression : expressions )
        {
            if ( expression instanceof WmField )
                visit( (WmField) expression );
            else if ( expression instanceof WmValue )
                visit( (WmValue) expression );
            else if ( expression instanceof WmIdentifier )
                visit( (WmIdentifier) expression );
            else if ( expression instanceof WmExpFunctionNode )
                visit( (WmExpFunctionNode) expression );
            else if ( expression instanceof WmExpNode )
                visit( (WmExpNode) expression );
        }
    }

    public void visit( WmExpNode node ) throws Exception
    {
        recurse( node );
    }

    public void visit( WmExpFunctionNode node ) throws Exception
    {
        recurse( node );
    }

    public void visit( WmField field ) throws Exception
    {
        recurse( field );
    }

    public void visit( WmValue value ) throws Exception
    {
    }

    public void visit( WmIdentifier identifier ) throws Exception
    {
        identifier.visitContext( this, null );
    }

    public void visitContext( ExpressionVisitorInterface node, List context ) throws Exception
    {
        node.visitContext( this, context );
    }

    public void visitChildren( ExpressionVisitorTemplate node ) throws Exception
    {
        visit( Arrays.asList( node.visitTemplate() ) );
    }

    /**
     * descends into the node: through the context it opens, else through its children.
     *
     * @return whether there was anything to descend into
     */
    protected boolean recurse( Object node ) throws Exception
    {
        if ( node instanceof ExpressionVisitorInterface )
        {
            visitContext( (ExpressionVisitorInterface) node, null );
            return true;
        }
        if ( node instanceof ExpressionVisitorTemplate )
        {
            visitChildren( (ExpressionVisitorTemplate) node );
            return true;
        }
        return false;
    }
}
