package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.AttributeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

/**
 * A string literal. The value is held without the quotes that surround it in an expression.
 */
public class WmExpStringAttr extends WmLiteralValue {
	private String _value;

	public WmExpStringAttr(final String value)
	{
		this._value = value;
	}

	@Override
	public WmExpWriterNode write(final WmExpWriter writer) throws Exception
	{
		return writer.stringValue(_value);
	}

	@Override
	public String valueAsString()
	{
		return _value;
	}

	@Override
	public AttributeType attributeType()
	{
		return AttributeType.STRING;
	}
}
