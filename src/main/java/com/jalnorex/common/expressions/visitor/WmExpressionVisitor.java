package com.jalnorex.common.expressions.visitor;

import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmField;

import java.util.List;

/**
 * Walks an expression. Relations open an entity context (with its filter) around what lies
 * beyond them, and aggregations name the aggregation in force.
 */
public interface WmExpressionVisitor
{
    public void pushContext( WmEntity entity, WmExpNode filter );

    /**
     * closes the innermost context and returns its entity.
     */
    public WmEntity popContext();

    public void pushAggregation( String aggregation );

    public String popAggregation();

    /**
     * visits each node, field, value or identifier of the list.
     */
    public void visit( List expressions ) throws Exception;

    public void visit( WmExpNode node ) throws Exception;

    public void visit( WmField field ) throws Exception;

    /**
     * visits the context the node opens, with the given nodes to visit inside it.
     */
    public void visitContext( ExpressionVisitorInterface node, List context ) throws Exception;
}
