package com.jalnorex.common.expressions;

/**
 * A writer node that is given its text whole, such as a generated filter "(a = b)" or a
 * function call text already put together by its caller. Every form returns that text.
 */
public class WmExpTreeNode implements WmExpWriterNode
{
    private String _text;

    public WmExpTreeNode( String text )
    {
        _text = text;
    }

    public String asString() { return _text; }

    public String asConditional() { return _text; }

    public String name() { return _text; }

    public String getExpression() { return _text; }
}
