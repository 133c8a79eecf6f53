/*
 * Leaf node holding a literal value: it writes, renders and types itself by delegating to that
 * value, counts as constant, and returns itself from analyze and optimize. Clone and warp both
 * produce a new node around the same value object.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmValue;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpLiteralAttrNode extends WmExpAttrNode {
	WmValue _value;

	public WmExpLiteralAttrNode(final WmValue value)
	{
		this._value = value;
	}
	
	@Override
	public Object clone()
	{
		// Only the node is new; the value object is shared between the original and the copy.
		return new WmExpLiteralAttrNode(_value);
	}
	
	@Override
	public WmExpWriterNode write(final WmExpWriter writer) throws Exception
	{
		return _value.write(writer);
	}
	
	public String valueAsString()
	{
		return _value.valueAsString();
	}
	
	@Override
	public Object[] visitTemplate()
	{
		return new Object[] {_value};
	}

	@Override
	public Object[] stringTemplate()
	{
		final Object[] returnValue;
		// String values are rendered inside double quotes, so a value abc renders as "abc", while
		// other values appear bare.
		if (_value instanceof WmExpStringAttr)
		{
			returnValue = new Object[] {"\"", _value, "\""};
		}
		else
		{
			returnValue = new Object[] {_value};
		}
		
		return returnValue;
	}
	
	public WmExpNode analyze(final WmExpStack environment)
	{
		// do nothing
		return this;
	}
	
	@Override
	public boolean isZeroLiteral() {
		// Matches both integer and floating zero, so both 0 and 0.0 literals count.
		return (_value.match(0) || _value.match(0.0));
	}
	
	public WmValue value()
	{
		return this._value;
	}

	@Override
	public WmExpNode optimize() {
		return this;
	}

	@Override
	public boolean isRelation() {
		return false;
	}
	
	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public WmExpNode warp(final WmExpNode fromEntity, final WmExpIdentifier criterion,
						WmExpNode replacement, WmProtectInfo protectInfo) throws Exception {
		return (WmExpNode)this.clone();
	}
	
	@Override
	public WmExpNodeType returnType() {
		// The node type is found from the tag of the value's attribute type.
		return WmExpNodeType.fromString(_value.attributeType().typeAsTag());
	}
}
