package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpNode;

/**
 * Base of the leaf nodes: literals, NULL, fields, identifiers and relations. A leaf prints bare,
 * without the parentheses the operators put around other operands.
 */
public abstract class WmExpAttrNode extends WmExpNode {

	public WmExpAttrNode()
	{
		super();
	}
}
