/*
 * Unresolved attribute reference wrapping an identifier that analysis splits into a relation part
 * and a field part. analyze turns a full pair into a max aggregation over the relation and field,
 * or returns whichever single part exists; analyzeSimple does the same but returns this node
 * itself when both parts exist. write, warp and isRelation all throw, so the node must be replaced
 * through analyze before any of them is called. Visitors reach the identifier through
 * visitTemplate and visitContext.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.exception.WmAttributeOrRelationExpectedException;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpMaxFunctionNode;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorInterface;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.List;
import java.util.Vector;

public class WmExpFilterableAttrNode extends WmExpAttrNode implements ExpressionVisitorInterface {

	protected WmExpIdentifier _identifier;

	public WmExpFilterableAttrNode(final WmExpIdentifier identifier)
	{
		super();
		this._identifier = identifier;
	}

	public WmExpAttrNode[] extractRelationAndField() {
		// Index 0 of the split is wrapped as a relation node and index 1 as a named attribute
		// built from the field; either part may be null and then stays null in the result.
		WmExpIdentifier[] relationAndField =  _identifier.extractRelationAndField();
		WmExpAttrNode[] nodes = new WmExpAttrNode[2];
		nodes[0]  = relationAndField[0] == null ? null : new WmExpFilterableRelationNode(relationAndField[0]);
		nodes[1] = relationAndField[1] == null ? null : new WmExpNamedAttributeNode(relationAndField[1].field());
		return nodes;
	}
		
	/**
	 * Builds a aggregation function object.
	 * 
	 * @param nodes	Holds a relation and field attribute. 
	 * @param func	Holds an aggregation function object.
	 */
	protected WmExpNode buildFunction(final WmExpAttrNode[] nodes, final WmExpAggregationFunctionNode func){
		// The relation node becomes the first argument and the field node the second.
		Vector<WmExpNode> v = new Vector<WmExpNode>(2);
		v.add(nodes[0]);
		v.add(nodes[1]);
		func.setArgList(v);
		return func;
	}
	
	public WmExpNode analyzeSimple(final WmExpStack environment) throws WmDictionaryException {
		_identifier.analyze(environment);
		final WmExpAttrNode[] nodes = extractRelationAndField();
		// If neither part exists, WmAttributeOrRelationExpectedException is thrown; the same rule
		// holds in analyze.
		if(nodes[0] != null && nodes[1] != null)
			return this;
		else if(nodes[0] != null)
			return nodes[0];
		else if(nodes[1] != null)
			return nodes[1];
		else
			throw new WmAttributeOrRelationExpectedException();		
	}

	@Override
	public WmExpNode analyze(final WmExpStack environment) throws WmDictionaryException {
		_identifier.analyze(environment);
		final WmExpAttrNode[] nodes = extractRelationAndField();
		// With both parts present, an identifier splitting into relation R and field f yields a
		// max function node whose argument list is [R, f].
		if(nodes[0] != null && nodes[1] != null)
			return this.buildFunction(nodes, new WmExpMaxFunctionNode());
		else if(nodes[0] != null)
			return nodes[0];
		else if(nodes[1] != null)
			return nodes[1];
		else
			throw new WmAttributeOrRelationExpectedException();
	}
	
	@Override
	public WmExpNode warp(final WmExpNode fromEntity, final WmExpIdentifier criterion,
						WmExpNode replacement, WmProtectInfo protectInfo) throws Exception {
		// Throws unconditionally, as write and isRelation do.
		throw new UnsupportedOperationException();
	}

	@Override
	public WmExpNode optimize() {
		return this;
	}
	
	@Override
	public WmExpWriterNode write(final WmExpWriter writer) throws Exception {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean isRelation() {
		throw new UnsupportedOperationException();
	}

	public WmIdentifier getIdentifier() {
		return this._identifier;
	}

	@Override
	public boolean isConstant() {
		return false;
	}
	
	@Override
	public Object clone() {
		final WmExpFilterableAttrNode node = (WmExpFilterableAttrNode) super.clone();
		// The identifier is cloned, so the copy does not share it with this node.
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
