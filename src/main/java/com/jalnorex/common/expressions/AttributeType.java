package com.jalnorex.common.expressions;

/**
 * The type of a literal value, with the one-letter tag that WmExpNodeType.fromString reads.
 */
public final class AttributeType
{
    public static final AttributeType INT = new AttributeType( "I" );
    public static final AttributeType DOUBLE = new AttributeType( "D" );
    public static final AttributeType STRING = new AttributeType( "S" );

    private String _tag;

    private AttributeType( String tag )
    {
        _tag = tag;
    }

    public String typeAsTag()
    {
        return _tag;
    }
}
