/*
 * Represents an AGGR aggregation that is rewritten into the table's own aggregator during warp. A
 * single-argument AGGR becomes an empty aggregator over the parent identifier. A two-argument AGGR
 * appends its relation to the parent path and warps its value under that path. write emits the
 * writer's AGGR form from both arguments, and the aggregation write path rejects an AGGR that was
 * not warped first.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.WmWarpAssistant;
import com.jalnorex.common.expressions.basic.WmExpFilterableRelationNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

/**
 * <code>WmExpAGGRFunctionNode</code> stores AGGR functions
 */
public class WmExpAGGRFunctionNode extends WmExpAggregationFunctionNode {
	/**
	 * Constructs a new empty instance of <code>WmExpAGGRFunctionNode</code>
	 * @param type The type of this function node
	 */
	public WmExpAGGRFunctionNode(WmExpNodeType type) {
		super(type);
	}
	
	/**
	 * Constructs a new empty instance of <code>WmExpAGGRFunctionNode</code>
	 */
	public WmExpAGGRFunctionNode() {
		// The type UNKNOWN only feeds the base field, because returnType below derives the type
		// from the arguments instead.
		this(WmExpNodeType.UNKNOWN);
	}
	
	public WmExpNode warp(WmExpNode table, WmExpIdentifier parent,
			WmExpNode hierarchy, WmProtectInfo protect) throws Exception {

		WmExpFilterableRelationNode fr = (WmExpFilterableRelationNode) this.arg(0);
		WmExpFunctionNode function = null;
		WmExpNode output = null;
		WmExpIdentifier newIdentifier = parent;
		
		if(this.firstArgIsList()) {
			System.out.println("WARPING a list-based AGGR.");
			function = (WmExpFunctionNode) table.cloneAggregator(null, null);
			// Clone the list id node and the value node into the new function node.
	
			Vector args = new Vector();
			args.add(this.arg(0).clone());
			args.add(this.arg(1).clone());
			function.setArgList(args);
			if (parent != null) { // We've got a parent identifier - let's add ours using aggregation!
				output = table.cloneAggregator(parent, function);			
			}

			throw new WmDictionaryException("dictionary.internal.list_aggr_not_supported");
		} else {
			// Called with two arguments - standard output.
			
			if(_arguments.size() > 1) {
		    	// For example, a parent path a and a relation b give the identifier a.b, so the
		    	// value is aggregated over the joined path.
		    	newIdentifier = WmWarpAssistant.append(parent,  
		    			(WmExpIdentifier) fr.getIdentifier());
		    	
		    	if (protect != null && protect.isProtected()){
		    		WmProtectInfo protectOld = protect;
		    		
		    		if (protect != null && protect.isProtectStart()){
		    			// The start flag is cleared on a clone so that the value below is not
		    			// marked as a protect start while the caller's object stays unchanged.
		    			protect = (WmProtectInfo) protect.clone();
		    			protect.setProtectStart(false);
		    		}
		    		
		    		// The value is warped without a parent and then wrapped in the table's
		    		// aggregator, and the original protect info stays on that wrapper.
		    		output = table.cloneAggregator(newIdentifier, this.arg(1).warp(table,null,hierarchy,protect));
		    		output.setProtectInfo(protectOld);	    		
		    	}
		    	else {
		    		// Without protection, the value's own warp receives the extended path and does
		    		// the aggregation itself.
		    		output = this.arg(1).warp(table,newIdentifier,hierarchy,protect);
		    	}
		
		    			
			} else
				output = table.cloneAggregator(parent, null);
		}
	
		return output;
	}

	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		
		return writer.AGGR(this.arg(0).write(writer), 
                this.arg(1).write(writer));
		
    }
	
	protected WmExpWriterNode internalWrite(WmExpWriter writer, WmIdentifier id,
			WmExpWriterNode relation, WmExpWriterNode value) throws Exception {
		// AGGR has no direct aggregation form here; it is replaced by the table's aggregator
		// during warp.
		throw new WmDictionaryException("dictionary.internal.aggr_must_warp");        
    }

	
	public String getName() {
		return "AGGR";
	}

	/**
	 * Returns the compatible (preferred) type for this function node
	 */
	public WmExpNodeType returnType() {
		// The result type is taken from the value argument when there is one, otherwise from the
		// only argument, and is UNKNOWN for any other count.
		if(_arguments.size() == 1)
			return this.arg(0).returnType();
		else if(_arguments.size() == 2)
			return this.arg(1).returnType();
		else return WmExpNodeType.UNKNOWN;
	}
}
