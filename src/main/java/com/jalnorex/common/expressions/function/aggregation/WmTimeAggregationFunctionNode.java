/*
 * Wraps one argument in an aggregation over time. It writes either a stored field copied with that
 * aggregation type or the text aggr(expr). During the parser's rewrites, set rebuilds the node
 * around a leaf using the leaf field's own time aggregation. pushEntityAggregator places an entity
 * aggregation above this node unless the aggregated entity is the current one.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpTreeNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.WmStoredField;
import com.jalnorex.common.expressions.basic.WmExpFilterableAttrNode;
import com.jalnorex.common.expressions.basic.WmExpNamedAttributeNode;
import com.jalnorex.common.expressions.kpi.WmExpCacheParser;

import java.util.Vector;

public class WmTimeAggregationFunctionNode extends WmExpFunctionNode {
	private String name;
	private String aggr;

	public WmTimeAggregationFunctionNode(String name, String aggr) {
		super();
		this.name = name;
		this.aggr = aggr;
		super.setArgList(new Vector<WmExpNode>());
	}

	public int getMinimumArgs() {
		return 1;
	}

	public String getName() {
		return name;
	}

	public int getOptionalArgs() {
		return 0;
	}

	public WmExpNodeType getReturnType() {
		return WmExpNodeType.UNKNOWN;
	}

	/**
	 * A named attribute backed by a stored field is recreated with the aggregation type built from
	 * aggr, and that copy is written. Any other argument is written and wrapped as text. For
	 * example, aggr max around expression x gives max(x).
	 */
	public WmExpWriterNode write(WmExpWriter w) throws Exception {

		
		if (arg(0) instanceof WmExpNamedAttributeNode) {
			WmExpNamedAttributeNode node = (WmExpNamedAttributeNode)arg(0);
			WmField field = node.getAttribute();
			if (field instanceof WmStoredField){				
				WmStoredField column = (WmStoredField)field;				
				WmStoredField copy = new WmStoredField(column.fieldName(), column.entity(), 	
						AggregationType.makeByName(aggr), column.getTable(),
						column.getColumnName(), column.getFileTypes());				
				WmExpNamedAttributeNode copyNode = new WmExpNamedAttributeNode(copy);				
				return copyNode.write(w);					
			}			
		}
		
		return new WmExpTreeNode(aggr + "(" + arg(0).write(w).getExpression() + ")");
	}

	/**
	 * Prints name, not aggr, around the argument.
	 */
	public String printParsedExpression(WmExpCacheParser parser) {
		return name + "(" + arg(0).printParsedExpression(parser) +")";
	}

	public WmExpNode pushEntityAggregator(WmExpCacheParser parser,  WmEntityAggregationFunctionNode entityAggregation) {
		// Nothing is added when the parser's aggregated entity has the same entityId as the entity
		// on top of its stack. Otherwise a clone of entityAggregation takes this node as its only
		// argument.
		if (parser.peekAggregatedEntity() != null &&  parser.peek().entityId()  == parser.peekAggregatedEntity().entityId()){
			return this;
		}
		
		WmEntityAggregationFunctionNode clone = (WmEntityAggregationFunctionNode)entityAggregation.clone();
		Vector v = new Vector();
		v.add(this);
		clone.setArgList(v);
		return clone;
	}

	public WmExpNode set( WmExpCacheParser parser,  WmExpNode leaf) {

		// The aggregation dav returns the leaf unwrapped.
		if ("dav".equals(aggr)){
			return leaf;
		}
		
		WmTimeAggregationFunctionNode clone  = null;
		
		// Unless the parser overrides counter aggregators, the time aggregation comes from the
		// leaf's field. A named attribute supplies the field directly, and a filterable attribute
		// is looked up in the parser by its identifier's name. If time() gave sum, the node is
		// named tsum with aggr sum. Other leaves, or the override, fall back to a clone of this
		// node.
		if (!parser.isOverrideCounterAggregator()){
			if (leaf instanceof WmExpNamedAttributeNode){
				WmExpNamedAttributeNode node = (WmExpNamedAttributeNode)leaf;
				WmField field = node.getAttribute();
				String taggr = field.aggregationType().time();
				clone = new WmTimeAggregationFunctionNode("t" + taggr, taggr);			
			}else	if (leaf instanceof WmExpFilterableAttrNode){
				WmExpFilterableAttrNode node = (WmExpFilterableAttrNode)leaf;
				WmIdentifier id = node.getIdentifier();
				String fieldName = id.name();
				WmField field = parser.getAttribute(fieldName);
				String taggr = field.aggregationType().time();
				clone = new WmTimeAggregationFunctionNode("t" + taggr, taggr);
			}
		}
		if (clone == null){
			clone = (WmTimeAggregationFunctionNode)this.clone();
		}
		Vector argList = new Vector();
		argList.add(leaf);
		clone.setArgList(argList);
		return clone;
	}
	
	/**
	 * Returns itself, so no second time aggregation is stacked on this one.
	 */
	public WmExpNode pushTimeAggregator(WmExpCacheParser parser, WmTimeAggregationFunctionNode timeAggregation) {
		return this;
	}

	public String getAggr() {
		return aggr;
	}
	@Override
	public Object clone() {
		WmTimeAggregationFunctionNode copy = (WmTimeAggregationFunctionNode)super.clone();
		copy.aggr = this.aggr;
		copy.name = this.name;
		return copy;
	}

	@Override
    public WmExpFunctionNode cloneFunction() {
        WmTimeAggregationFunctionNode copy = (WmTimeAggregationFunctionNode) super.cloneFunction();
        copy.aggr = this.aggr;
        copy.name = this.name;
        return copy;
    }

}
