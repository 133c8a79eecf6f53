/*
 * Relation reference node wrapping an identifier; analysis resolves the identifier and rejects a
 * calculated one, after which the node reports itself as a relation and can give the entity at the
 * identifier's end. It cannot be written directly, while warp and optimize return new nodes rather
 * than this one. Visitors reach the identifier through visitTemplate and visitContext.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorInterface;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.List;

public class WmExpFilterableRelationNode extends WmExpAttrNode implements ExpressionVisitorInterface {

	protected WmExpIdentifier _identifier;

	public WmExpFilterableRelationNode(final WmExpIdentifier identifier)
	{
		super();
		this._identifier = identifier;
	}

	@Override 
	public WmExpWriterNode write(final WmExpWriter writer) throws Exception {
		// Throws unconditionally, so a tree still containing this node cannot be written as is.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public WmExpNode warp(final WmExpNode fromEntity, final WmExpIdentifier criterion,
						WmExpNode replacement, WmProtectInfo protectInfo) throws Exception {
		// Warping leaves a relation unchanged, returning a copy so the warped tree does not share
		// this node.
		return (WmExpNode)this.clone();
	}

	@Override
	public WmExpNode analyze(final WmExpStack environment) throws WmDictionaryException {
		_identifier.analyze(environment);
		// A calculated identifier is refused with IllegalStateException, so a node that passes
		// analysis names a non-calculated identifier.
		if (_identifier.isCalc())
			throw new IllegalStateException("Invalid filterable relation node");
		return this;
	}
	
	@Override
	public WmExpNode optimize() {
		// Builds a new node around the optimized identifier instead of changing this one.
		return new WmExpFilterableRelationNode(this._identifier.optimize());
	}
	
	public WmEntity endEntity() {
		return _identifier.getEnd().getEntity();
	}

	public WmIdentifier getIdentifier() {
		return this._identifier;
	}

	@Override
	public boolean isConstant() {
		return false;
	}
	
	@Override
	public boolean isRelation() {
		return true;
	}
	
	@Override
	public Object clone() {
		final WmExpFilterableRelationNode node = (WmExpFilterableRelationNode) super.clone();
		node._identifier = (WmExpIdentifier) this._identifier.clone();
		return node;
	}

	public String asString()
	{
		final StringBuffer sb = new StringBuffer();
		this.buildString(sb);
		return sb.toString();
	}

	@Override
	public Object[] visitTemplate()
	{
		return new Object[] {_identifier};
	}
	
	@Override
	public Object[] stringTemplate()
	{
		return new Object[] {_identifier};
	}
	
	public void visitContext(final WmExpressionVisitor visitor, final List list) throws Exception
	{
		visitor.visitContext(this._identifier, list);
	}
}
