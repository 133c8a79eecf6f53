package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.AttributeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public class WmExpIntAttr extends WmLiteralValue {
	private int _value;

	public WmExpIntAttr(final int value)
	{
		this._value = value;
	}
	
	public int getValue()
	{
		return this._value;
	}
	
	/**
	 * Only the int overload is overridden here, so match with a double argument goes to the
	 * WmLiteralValue version.
	 */
	@Override
	public boolean match(int value)
	{
		return value == _value;
	}
	
	@Override
	public WmExpWriterNode write(final WmExpWriter writer) throws Exception
	{
		return writer.intValue(_value);
	}
	
	/**
	 * Return the string representation of the value stored by this object.
	 */
	@Override
	public String valueAsString()
	{
		// Gives the plain decimal form, for example -42 gives "-42".
		return Integer.toString(_value);
	}
	
    /**
     * Returns the attribute type for this object.
     */
	@Override
	public AttributeType attributeType()
	{
		return AttributeType.INT;
	}
}
