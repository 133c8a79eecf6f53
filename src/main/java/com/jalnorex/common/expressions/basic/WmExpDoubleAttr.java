/*
 * Double literal value that the writer emits as a double and whose match succeeds only on exact
 * equality with the stored value.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.AttributeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public class WmExpDoubleAttr extends WmLiteralValue  {
	double _value;

	public WmExpDoubleAttr(final double value)
	{
		this._value = value;
	}
	
	/**
	 * The no-argument form stands for a null double: the value is zeroed and the null flag is set
	 * in the superclass.
	 */
	public WmExpDoubleAttr()
	{
		this._value = 0.0;
		super.setNull();
	}
	
	public double getValue()
	{
		return this._value;
	}

	@Override
	public boolean match(double value)
	{
		return this._value == value;
	}
	
	@Override
	public WmExpWriterNode write(final WmExpWriter writer) throws Exception
	{
		return writer.doubleValue(_value);
	}

	@Override
	public String valueAsString()
	{
		return ""+_value;
	}

	@Override
	public AttributeType attributeType()
	{
		return AttributeType.DOUBLE;
	}
}
