/*
 * Abstract expression node that applies a target type to one optional body node, leaving each
 * subclass to write the actual conversion. Clone, optimize, analyze, the visitor templates and the
 * string template all pass through to the body, and most of them check for the null body that the
 * type-only constructor leaves.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public abstract class WmExpCastNode extends WmExpNode {

	private WmExpNodeType _returnType;
	protected WmExpNode _body;
	
	public WmExpCastNode(final WmExpNodeType type)
	{
		this._returnType = type;
		this._body = null;
	}
	
	public WmExpCastNode(final WmExpNodeType type, final WmExpNode body)
	{
		this._returnType = type;
		this._body = body;
	}
	
	public WmExpCastNode(final WmExpNodeType type, final WmExpNode body, final WmProtectInfo protectInfo)
	{
		this._returnType = type;
		this._body = body;
		this.setProtectInfo(protectInfo);	
	}

	@Override
	public Object clone() {
		// The body is cloned separately, so the copy can be rewritten without altering this node's
		// subtree.
		WmExpCastNode n = (WmExpCastNode)super.clone();
		if (_body != null)
			n._body = (WmExpNode)_body.clone();
		return n;
	}

	@Override
	public WmExpNode optimize() {
		// Works on a clone, so the receiver keeps its unoptimized body and only the returned node
		// carries the optimized one.
		WmExpCastNode newNode = (WmExpCastNode)this.clone();
		if (newNode._body != null)
			newNode._body = newNode._body.optimize();
		return newNode;
	}

	@Override
	public boolean isRelation() {
		return false;
	}
	
	@Override
	public WmExpNode analyze(final WmExpStack environment) throws WmDictionaryException
	{
		if (_body!=null)
			_body = _body.analyze(environment);
		return this;
	}
	
	public void visitChildren(final WmExpressionVisitor visitor) throws Exception
	{
		if (_body!=null)
			visitor.visit(_body);
	}

	public WmExpNodeType returnType()
	{
		return _returnType;
	}

	@Override
	public Object[] visitTemplate() {
		return new WmExpNode[] {this._body};
	}	
	
	@Override
	public Object[] stringTemplate()
	{
		// Renders the type in parentheses before the body, in the form of a prefix cast.
		return new Object[] {"(", _returnType.toString(),")", this._body};
	}

	@Override
	public boolean isConstant() {
		if (_body == null)
			return false;
		return _body.isConstant();
	}
	
	public boolean firstArgIsList()
	{
		return false;
	}
}
