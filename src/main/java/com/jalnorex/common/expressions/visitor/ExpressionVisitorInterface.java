package com.jalnorex.common.expressions.visitor;

import com.jalnorex.common.expressions.WmExpNode;

import java.util.List;

/**
 * Implemented by what opens a context for a visitor, such as an entity reached through a relation:
 * it pushes the context on the visitor, visits what lies within it, and pops it again.
 */
public interface ExpressionVisitorInterface
{
    /**
     * @param visitor the visitor
     * @param context nodes to visit within the innermost context, after this one's own; may be
     *        null
     */
    public void visitContext( WmExpressionVisitor visitor, List<WmExpNode> context ) throws Exception;
}
