package com.jalnorex.common.expressions;

/**
 * A constant value in an expression, held by a literal node.
 */
public abstract class WmValue
{
    /**
     * writes the value through the writer.
     */
    public abstract WmExpWriterNode write( WmExpWriter writer ) throws Exception;

    /**
     * the value as text.
     */
    public abstract String valueAsString();

    public abstract AttributeType attributeType();

    /**
     * whether the value is the given integer; a value that holds no integer never is.
     */
    public boolean match( int value )
    {
        return false;
    }

    /**
     * whether the value is the given floating point number; a value that holds none never is.
     */
    public boolean match( double value )
    {
        return false;
    }
}
