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
import com.jalnorex.common.expressions.basic.WmExpAttrNode;
import com.jalnorex.common.expressions.basic.WmExpFilterableAttrNode;
import com.jalnorex.common.expressions.basic.WmExpFilterableRelationNode;
import com.jalnorex.common.expressions.exception.WmRelationParameterExpectedException;
import com.jalnorex.common.expressions.exception.WmTooFewParametersException;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorInterface;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <code>WmExpAggregationFunctionNode</code> implements base methods
 * for all aggregation functions.
 */
public abstract class WmExpAggregationFunctionNode extends WmExpFunctionNode implements ExpressionVisitorInterface
{
	/**
	 * Fixed at construction and returned as-is by returnType.
	 */
	protected final WmExpNodeType _type;
	
	public WmExpAggregationFunctionNode(WmExpNodeType type) {
        _type = type;
    }
	
	public WmExpNodeType returnType() {
        return _type;
    }
	
	/**
	 * One required argument plus one optional one. analyze later insists on exactly two once the
	 * first has been split.
	 */
	public int getMinimumArgs() {
		return 1;
	}

	@Override
	public int getOptionalArgs() {
		return 1;
	}

	/**
	 * A null list or an out-of-range index is ignored. A filterable attribute is replaced by its
	 * relation at i and its field at i+1, shifting later arguments right. If the relation part is
	 * null, the field goes at i.
	 */
	protected void analyzeArgument(int i, WmExpStack stack) throws WmDictionaryException {
		if (this._arguments != null && i < this._arguments.size())
		{
			WmExpNode node = this._arguments.get(i);

			/*
			 * This is an assumption with aggregation function argument
			 * [i] the argument index.
			 * The first argument is always a path.
			 * The second argument is an aggregation value.
			 */

			if (node instanceof WmExpFilterableAttrNode) {
		        node = ((WmExpFilterableAttrNode) node).analyzeSimple(stack);
			}
			else {
				node = node.analyze(stack);
			}

			if (node instanceof WmExpFilterableAttrNode) {
				// Split the attribute into its relation and its field
				WmExpAttrNode[] rf = ((WmExpFilterableAttrNode) node).extractRelationAndField();

				_arguments.remove(i);

				if (rf[0] != null)
					_arguments.add( i++ , rf[0].analyze(stack) );
				if (rf[1] != null)
					_arguments.add( i , rf[1] );
			}
			else {
				_arguments.set(i, node);
			}
		}
	}

	@Override
    public WmExpNode analyze(WmExpStack stack) throws WmDictionaryException {
        WmEntity ent;

        // Only the first argument is analyzed before the size check, because splitting it can turn
        // one argument into the two required.
        analyzeArgument(0, stack);
		verifyArgumentSize();

        // More than two arguments also raises the too-few exception.
        if (_arguments.size() !=2)
            throw new WmTooFewParametersException(getName());

        // Verify the data in _arguments.get(0) because it's the
        // onlyone relation you can use with the aggregation
        if(arg(0) instanceof WmExpBridgeListFunctionNode) {
            ent = ((WmExpBridgeListFunctionNode) arg(0)).endEntity();
        }
        else if(arg(0) instanceof WmExpFilterableRelationNode) {
            ent = ((WmExpFilterableRelationNode) arg(0)).endEntity();
        }
        else throw new WmRelationParameterExpectedException(getName(), "1");

        // The value is analyzed with the relation's end entity pushed on the stack. Push and pop
        // must stay paired around it.
        stack.push(ent);
        
       
        analyzeArgument(1, stack);
        
        stack.pop();

		return this;
	}

	public void visitContext(WmExpressionVisitor visitor, List extra) throws Exception {
			WmExpNode relation = arg(0);
			// The context holds the value argument first, then any extra entries. Push and pop of
			// the aggregation name bracket the visit.
			List context = new ArrayList(1+(extra==null ? 0 : extra.size()));
			context.add(arg(1));
			if (extra!=null) context.addAll(extra);
			
			if(relation instanceof WmExpBridgeListFunctionNode) {
				WmExpBridgeListFunctionNode bfn = (WmExpBridgeListFunctionNode) relation;
				visitor.pushAggregation(getName());
				visitor.visitContext(bfn,context);
				visitor.popAggregation();
			}
			else {
				// analyze accepts only a bridge list or a filterable relation as the first
				// argument, so this cast holds after analysis.
				WmExpFilterableRelationNode filter= (WmExpFilterableRelationNode) relation;
				visitor.pushAggregation(getName());
				visitor.visitContext(filter,context);
				visitor.popAggregation();
			} 
	}

	protected abstract WmExpWriterNode internalWrite(WmExpWriter writer, WmIdentifier relation, WmExpWriterNode field, WmExpWriterNode op)
			throws Exception;

	/**
	 * The left side is written with no filter depth, while the right side and the value are
	 * written within the relation's end collection. If protected, each is wrapped in a protected
	 * time expression. The caller's filter entity and depth are restored at the end.
	 */
	private WmExpWriterNode internalWriteBridgeList(WmExpWriter w) throws Exception {
        int depth = w.getFilterDepth();
        WmEntity base = w.getFilterEntity();
		WmExpWriterNode output;
        WmExpBridgeListFunctionNode rp = (WmExpBridgeListFunctionNode) this
                .arg(0);
        WmIdentifier id = rp.getIdentifier();
        w.preWrite(id, isProtected());
        
        w.setBridgeListLeft();
        w.clearFilterDepth();        
        WmExpWriterNode rpa = rp.writeLeft(w);
        if (isProtected()) rpa = w.addProtectedTimeExpression(rpa, null);
        
        w.setBridgeListRight();
        w.setFilterDepth(id.endCollection(), id.depth()); /* append old filter */
        WmExpWriterNode rpb = rp.writeRight(w);
        if (isProtected()) rpb = w.addProtectedTimeExpression(rpb, null);
        
        WmExpWriterNode v = this.arg(1).write(w);
        if (isProtected()) v = w.addProtectedTimeExpression(v, null);
        
        w.setBridgeListUndefined();
        w.clearFilterDepth();

        WmExpWriterNode collect = w.relation(id);
        // Auto generated filter
        String lhs = "(" + rpa.asString() + " = " + rpb.asString() + ")";

        // The two sides are joined into equality filter text such as "(x = y)". It is added before
        // this relation's own filter is written.
        w.addFilter(new WmExpTreeNode(lhs));
        id.writeFilter(w, 0); /* write only this filter */
        output = internalWrite(w, id, collect, v);
        w.postWrite(id);
        
        // The protect-start wrap and the rollup field apply only when the writer's stack is
        // non-empty.
        if (w.stackSize()>0) {
        	if (this.isProtectStart()) { // We must wrap this node out in a protected time warper.
        		output = w.addProtectedTimeExpression(output, getProtectInfo().getCalcAggrType());
        	}

        	w.addRollupField(output); // Add a field to the actual output of a relation (not our aggr!)
        }
        
        w.clearFilterDepth(); /* autocleanup to avoid problems */
        w.setFilterDepth(base, depth);
        return output;
	}

	/**
	 * Like the bridge-list path but with no left and right sides. The depth is cleared before this
	 * relation's filter is written, and write() restores the caller's depth.
	 */
	private WmExpWriterNode internalWriterFilterable(WmExpWriter w) throws Exception {
		WmExpWriterNode output;
		WmExpFilterableRelationNode rp = (WmExpFilterableRelationNode) this
						.arg(0);
		WmIdentifier id = rp.getIdentifier();
		w.preWrite(id, isProtected());
		WmExpWriterNode collect = w.relation(id);
		
		w.setFilterDepth(id.endCollection(), id.depth()); /* append old filter */
		WmExpWriterNode v = this.arg(1).write(w);
		if (isProtected()) v = w.addProtectedTimeExpression(v, null);
		w.clearFilterDepth();
		
		id.writeFilter(w, 0); /* write only this filter */
		output = internalWrite(w,rp.getIdentifier(),collect,v);
		w.postWrite(id);
	
		if (w.stackSize()>0) {
			if (this.isProtectStart()) { // We must wrap this node out in a protected time warper.
				output = w.addProtectedTimeExpression(output, getProtectInfo().getCalcAggrType());
			}
	
			w.addRollupField(output); // Add a field to the actual output of a relation (not our aggr!)
		}
		return output;
	}

	/**
	 * Starts from an empty filter depth and restores the saved entity and depth afterwards, so
	 * siblings keep the filter they had.
	 */
	public WmExpWriterNode write(WmExpWriter w) throws Exception {
        int depth = w.getFilterDepth();
        WmEntity base = w.getFilterEntity();
		WmExpWriterNode value;
        w.clearFilterDepth();

        if(this.arg(0) instanceof WmExpBridgeListFunctionNode) {
            // Right side of the bridgefunction
            value = internalWriteBridgeList(w);
        }
        else {
            value = internalWriterFilterable(w);
        }
        w.clearFilterDepth();
        w.setFilterDepth(base, depth);

        return value;
	}

	/**
	 * Tokens split on dots are chained, each built with the previous one. For example, "a.b.c"
	 * builds three identifiers and returns the one for "a". The result is null when there are no
	 * tokens.
	 */
	public WmExpIdentifier identifierForString(String s) {
		// Convert string to identifier...
		StringTokenizer st = new StringTokenizer(s, ".");
		WmExpIdentifier current = null,root = null;
		
		while (st.hasMoreTokens()) {
			current = new WmExpIdentifier(st.nextToken(),null,current);
			if (root==null) root=current;
		}

		return root;
	}
	
	/**
	 * A copy of this function keeping the protect info. With a parent, the arguments become
	 * [relation(parent)] or [relation(parent), agg]. Without one, agg is ignored.
	 */
	public WmExpNode cloneAggregator(WmExpIdentifier parent, WmExpNode agg) {
		WmExpAggregationFunctionNode output = (WmExpAggregationFunctionNode)cloneFunction();
		output.setProtectInfo(getProtectInfo()); // Ensure calculation protection is there

		// If setting for an expression...
		if (parent!=null) {
			Vector args = new Vector();
			args.add(new WmExpFilterableRelationNode(parent));

			// If we have a second aggregation value set...
			if (agg!=null)
				args.add(agg);
			
			output.setArgList(args);
		}

		return output;
	};
 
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
    	
		// With a parent, the result is then nested in the table's aggregator over that path.
		WmExpNode node;
		Vector args;
				
		// For a list first argument, both arguments are warped without a parent. Otherwise the
		// relation is kept as-is and only the value is warped.
		if(this.firstArgIsList()) {
			node = (WmExpAggregationFunctionNode) cloneFunction();
			// Warp the list id node and the value node into the new function node.
			args = new Vector();
			args.add(this.arg(0).warp(table, null, hierarchy, protect));
			args.add(this.arg(1).warp(table, null, hierarchy, protect));
			((WmExpAggregationFunctionNode) node).setArgList(args);
		} else {
			node = cloneAggregator((WmExpIdentifier) ((WmExpFilterableRelationNode) this
					.arg(0)).getIdentifier(), this.arg(1).warp(table, null,
					hierarchy, protect));
		}

		// If we should be aggregate, do so...
		if (parent!=null)
			node = table.cloneAggregator(parent, node);
	
		return node;
	}
}
