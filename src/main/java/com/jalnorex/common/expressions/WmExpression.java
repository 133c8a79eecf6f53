package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * An expression: its source text, the entity it was written for and the root of its analyzed
 * tree. Optimizing and warping replace the tree.
 */
public class WmExpression
{
    private String _text;
    private WmEntity _entity;
    private WmExpNode _root;

    public WmExpression( String text, WmEntity entity, WmExpNode root )
    {
        _text = text;
        _entity = entity;
        _root = root;
    }

    public WmEntity entity() { return _entity; }

    public WmExpNode expression() { return _root; }

    public void optimize()
    {
        _root = _root.optimize();
    }

    /**
     * warps the tree with the given aggregation from the context entity, then analyzes
     * the warped tree against the dictionary so the relations it gained are resolved.
     */
    public void warp( WmExpNode aggregator, WmExpNode filter, WmExpDictionary dictionary, WmProtectInfo protectInfo ) throws Exception
    {
        WmExpNode warped = _root.warp( aggregator, null, filter, protectInfo );
        _root = warped.analyze( new WmExpStack( dictionary, _entity ) );
    }

    /**
     * the text of the current tree.
     */
    public String asString()
    {
        return _root.expressionString();
    }
}
