package com.jalnorex.common.expressions;

/**
 * A writer node holding the plain string form of an identifier, such as "a[filter].b".
 */
public class WmExpStringNode extends WmExpTreeNode
{
    public WmExpStringNode( String text )
    {
        super( text );
    }
}
