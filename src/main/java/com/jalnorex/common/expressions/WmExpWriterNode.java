package com.jalnorex.common.expressions;

/**
 * The result of writing an expression node through a WmExpWriter: the text the writer produced
 * for the node, in the forms its callers ask for.
 */
public interface WmExpWriterNode
{
    /**
     * The written text as a value.
     */
    public String asString();

    /**
     * The written text as a condition, for use in a filter.
     */
    public String asConditional();

    /**
     * The name the written node is exposed under.
     */
    public String name();

    /**
     * The written expression text.
     */
    public String getExpression();
}
