package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpTreeNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.basic.WmExpFilterableRelationNode;
import com.jalnorex.common.expressions.exception.WmRelationParameterExpectedException;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorInterface;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <code>WmExpBridgeFunctionNode</code> stores the bridge function's
 * nodes.
 */
public class WmExpBridgeFunctionNode extends WmExpFunctionNode implements ExpressionVisitorInterface
{
	/*
	 * Bridge is internally processed to a simple max() function.
	 * 
	 * Transform bridge(a;a.b;d;f)
	 * into
	 * max WITHIN a.b: if ( a = d, f, 0)
	 * into
	 * max(a.b,if ( .a = d, f, 0))
	 * where a.b will come from writer.relation(id)
	 */
	public String getName() {
		return "BRIDGE";
	}

	
	public WmExpNodeType returnType() {
        return WmExpNodeType.UNKNOWN;
    }

	/**
	 * Exactly four arguments: left value, bridge relation, right value, and the value to take the
	 * max of.
	 */
	public int getMinimumArgs() {
		return 4;
	}

	public int getOptionalArgs() {
		return 0;
	}
	
	/**
	 * The size is checked first because arguments 1 to 3 are read by index. Argument 0 is analyzed
	 * in the caller's context, while arguments 2 and 3 are analyzed in the relation's end entity.
	 */
	public WmExpNode analyze(WmExpStack stack) throws WmDictionaryException {
		verifyArgumentSize();
        analyzeArgument(0, stack);

        //Verifying bridge collection
        analyzeArgument(1, stack);
        if(arg(1).isRelation() == false) throw new WmRelationParameterExpectedException(getName(), "2");
        stack.push(((WmExpFilterableRelationNode) this.arg(1)).endEntity());

        analyzeArgument(2, stack);
        analyzeArgument(3, stack);
        
        stack.pop();
		return this;
	}
	
	/***
	 * Write it as a filtered MAX.
	 */
	public WmExpWriterNode write(WmExpWriter w) throws Exception {
        // The caller's filter entity and depth are saved here and restored at the end. The left
        // side is written with no depth; the right side and the value are written within the
        // relation's end collection.
        int depth = w.getFilterDepth();
        WmEntity base = w.getFilterEntity();
        
        WmIdentifier id = ((WmExpFilterableRelationNode) this.arg(1)).getIdentifier();
        w.preWrite(id, isProtected());
        
        // Left side of bridge
        w.setBridgeListLeft();
        w.clearFilterDepth();        
        WmExpWriterNode rpa = this.arg(0).write(w);
        if (isProtected()) rpa = w.addProtectedTimeExpression(rpa, null);
        
        // Right side of bridge
        w.setBridgeListRight();
        w.setFilterDepth(id.endCollection(), id.depth()); /* append old filter */
        WmExpWriterNode rpb = this.arg(2).write(w);
        if (isProtected()) rpb = w.addProtectedTimeExpression(rpb, null);
        
        // Value of bridge
        WmExpWriterNode v = this.arg(3).write(w);
        if (isProtected()) v = w.addProtectedTimeExpression(v, null);
        
        w.setBridgeListUndefined();
        w.clearFilterDepth();
        
        WmExpWriterNode collect = w.relation(id);
        // Bridge filter
        String lhs = "(" + rpa.asString() + " = " + rpb.asString() + ")";

        // The filter text "(left = right)" is added before the relation's own filter, so max only
        // sees rows where the sides match.
        w.addFilter(new WmExpTreeNode(lhs));
        id.writeFilter(w, 0); /* write only this filter */
        
        // Create the bridge
        WmExpWriterNode result = w.max(id,collect,v);
        
        w.postWrite(id); // Unconditionally remove filter ids.
        
        // The protect-start wrap and the rollup field apply only when the writer's stack is
        // non-empty.
        if (w.stackSize()>0) {
        	if (this.isProtectStart()) { // We must wrap this node out in a protected time warper.
        		result = w.addProtectedTimeExpression(result, getProtectInfo().getCalcAggrType());
        	}

        	w.addRollupField(result); // Add a field to the actual output of a relation (not our aggr!)
        }
        
        w.clearFilterDepth(); /* autocleanup to avoid problems */
        w.setFilterDepth(base, depth);
        return result;
	}

	public WmExpNode warp(WmExpNode table, WmExpIdentifier parent,
			WmExpNode hierarchy, WmProtectInfo protect) throws Exception {
		setProtectInfo(protect); // To propagate protectinfo insformation through our function node tree!
		// Since protect info only is true if a protect warper node is in the tree,
		// this makes sure that only sub branches of the tree (including protect node)
		// are protected.
    	if (protect != null && protect.isProtectStart()) {
    		protect = (WmProtectInfo) protect.clone(); // Clone it, the child MUST be unprotected!
    		protect.setProtectStart(false);
    	}
    	WmExpNode result;
    	
    	// The four arguments are always warped without a parent. With a parent, the new BRIDGE
    	// node is wrapped in the table's aggregator over it instead.
    	if (parent==null) { // Just return ourselves, warped
    		Vector args = new Vector();
    		for(int i = 0; i < 4; i++)
    			args.add(this.arg(i).warp(table, parent, hierarchy, protect));
    		
    		WmExpFunctionNode fn = this.cloneFunction();
    		fn.setArgList(args);
    		result = fn;
    	}
    	else { // Add it as a parent into the aggregation
    		WmExpIdentifier ident = null;
    		Vector args = new Vector();
    		for(int i = 0; i < 4; i++)
    			args.add(this.arg(i).warp(table, ident, hierarchy, protect));
    		
    		WmExpFunctionNode fn = this.cloneFunction();
    		fn.setArgList(args);
    		result = table.cloneAggregator(parent,fn);
    	}
    	
		return result;
	}
	
	public void visitContext(WmExpressionVisitor visitor, List extra) throws Exception {
		// Only a relation as second argument is visited, with the right side and value as context
		// ahead of any extras. Unlike aggregations, no aggregation name is pushed.
		WmExpNode relation = arg(1);
		if (relation.isRelation())
		{
			WmExpFilterableRelationNode fr = (WmExpFilterableRelationNode)relation;
			List context = new ArrayList(2+(extra==null ? 0 : extra.size()));
			context.add(arg(2));
			context.add(arg(3));
			if (extra!=null) context.addAll(extra);
			
			visitor.visitContext(fr,context);
		}
	}
}
