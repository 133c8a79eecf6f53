package com.jalnorex.common.expressions.udc;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.basic.WmExpAttrNode;
import com.jalnorex.common.expressions.basic.WmExpFilterableRelationNode;
import com.jalnorex.common.expressions.basic.WmExpNamedAttributeNode;
import com.jalnorex.common.expressions.function.WmExpAGGRFunctionNode;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;
import com.jalnorex.common.expressions.warp.WmEntityRelationTracker;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

/**
 * Stands for a "[entity]![peg]" reference. analyze() replaces it with a direct attribute or an
 * AGGR over a relation, so warp() and write() are never meant to reach this node.
 */
public class WmUDCIdentifierAttrNode extends WmExpAttrNode {

	WmUDCIdentifier _udcIdent;
	
	public WmUDCIdentifierAttrNode(WmUDCIdentifier udcIdent) {
		super();
		this._udcIdent = udcIdent;
	}
	
	public Object clone() {
		WmUDCIdentifierAttrNode node = (WmUDCIdentifierAttrNode) super.clone();
		// Deep-copies the identifier so a clone and its original do not share entity or peg state.
		node._udcIdent = (WmUDCIdentifier) _udcIdent.clone(); 
		return node;	
	}
	
	public WmExpNode analyze(WmExpStack stack) throws WmDictionaryException {				
		// Outer will be the same as stack peek.
		WmEntity outer = stack.peek();		
		// Inner will be the entity referenced in this field
		WmEntity inner = stack.getDictionary().findEntity(this._udcIdent.getEntity());
		
		// Get the corresponding field so we can create a named attr node
		WmField field = stack.getDictionary().findField(inner, this._udcIdent.getPeg());
				
		// Same entity object: no relation is needed and the field is read directly.
		if (outer == inner) {
			// If it's the same we think we're trying to use it directly
			return new WmExpNamedAttributeNode(field);
			
		} else {
			// We need a relation identifier here.  We'll create it using the Warp Relation Tracker
			WmEntityRelationTracker seq = new WmEntityRelationTracker(outer,inner);
			// The identifier chains the entities on the path from the current stack entity to the
			// referenced one, in tracker order.
			WmExpIdentifier ident = seq.makeIdentifier();
			
			// The relation identifier becomes the first argument of the aggregation
			Vector arglist = new Vector(2);
			// Argument order matters: relation first, then the aggregated field, matching the
			// AGGR(relation, expr) form.
			arglist.add(new WmExpFilterableRelationNode(ident));
			
			// The field that it's using gets turned into a named attribute node 
			WmExpNode arg2 = new WmExpNamedAttributeNode(field);
			arglist.add(arg2);
						
			// Finally we create an AGGR function node over the relation
			WmExpNode aggr = null;
			
			aggr = new WmExpAGGRFunctionNode();
			
			((WmExpAggregationFunctionNode) aggr).setArgList(arglist);
			
			// The AGGR node is analyzed against the same stack, so its own resolution decides the
			// node returned.
			return aggr.analyze(stack);
		}
	}
	
	public WmExpNode optimize() {
		// nothing to do		
		return this;
	}
	
	public WmExpNode warp(WmExpNode root, WmExpIdentifier focus, WmExpNode replace, WmProtectInfo protectInfo ) throws Exception {
		throw new UnsupportedOperationException();
	}

	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Renders as "[entity]![peg]". Indices 1 and 3 are the only variable parts.
	 */
	public Object[] stringTemplate() {
		return new Object[] { 
			"[",   // 0
			this._udcIdent.getEntity(), // 1
			"]![", // 2
			this._udcIdent.getPeg(),  // 3
			"]" // 4
		};
	}
}
