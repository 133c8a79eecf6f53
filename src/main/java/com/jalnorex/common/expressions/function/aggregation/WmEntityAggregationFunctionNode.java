/*
 * Aggregates one argument expression over an entity relation and writes it through a WmExpWriter
 * as mean, min, max, count or sum. warp produces the writable node by copying the name and
 * aggregation, warping the argument and storing the relation. write then writes the relation, then
 * the argument under the relation's filter depth, then the relation filter, and keeps the caller's
 * filter state around the whole call.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.basic.WmExpFilterableRelationNode;
import com.jalnorex.common.expressions.basic.WmExpGTNode;
import com.jalnorex.common.expressions.basic.WmExpIntAttr;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.basic.WmExpNullAttrNode;
import com.jalnorex.common.expressions.basic.WmExpTernaryNode;
import com.jalnorex.common.expressions.kpi.WmExpCacheParser;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

public class WmEntityAggregationFunctionNode extends WmExpFunctionNode {
 
	private String name;
	/**
	 * Picks the writer call: avg, min, max and cnt map to their own calls, and every other value,
	 * null included, goes to sum.
	 */
	private String aggr;	
    /**
     * Set only by warp and copied by the clone methods; the constructor and set leave it null.
     * write reads it, so warp must run first.
     */
    private WmExpIdentifier relation;
    
    
    
    public WmEntityAggregationFunctionNode(String name, String aggr) {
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
     * Saves the writer's filter depth and entity, writes with them cleared, then restores them so
     * the relation's filter does not leak outward. An exception skips the restore.
     */
    public WmExpWriterNode write(WmExpWriter w) throws Exception {

        int filterDepth = w.getFilterDepth();
        WmEntity filterEntity = w.getFilterEntity();
        w.clearFilterDepth();

        WmExpWriterNode result = null;

        result = internalWriterFilterable(w);

        w.clearFilterDepth();
        w.setFilterDepth(filterEntity, filterDepth );
        
        return result;

    }
    
    private WmExpWriterNode internalWriterFilterable(WmExpWriter w) throws Exception {
        
        WmExpWriterNode result = null;

        WmIdentifier ident = relation;

        w.preWrite( ident );

        WmExpWriterNode tsNode = w.relation( ident );
        
        // The argument is written at the relation's end collection and depth. The depth is cleared
        // again before the relation filter is written at level 0.
        w.setFilterDepth(ident.endCollection(), ident.depth());
        
        WmExpWriterNode valueNode = arg(0).write(w);
        
        w.clearFilterDepth();
        ident.writeFilter(w, 0);

        if ("avg".equals(aggr)){
        	result = w.mean(relation, tsNode, valueNode);
        }else if ("min".equals(aggr)){
        	result = w.min(relation, tsNode, valueNode);
        }else if ("max".equals(aggr)){
        	result = w.max(relation, tsNode, valueNode);
        }else if ("cnt".equals(aggr)){
        	result =  w.count(relation, tsNode, valueNode);
        }else{
        	result = w.sum(relation, tsNode, valueNode);	
        }

        w.postWrite( ident );

        // A non-empty writer stack also registers the result as a rollup field.
        if (w.stackSize() > 0) {
        	w.addRollupField(result);
        }

        return result;

    }
	
	/**
	 * The argument is warped with this node, the relation and the filter. For name enil the copy
	 * becomes an esum/sum node wrapped in a ternary. A second esum sums the literal 1 over the
	 * same relation; when that sum is greater than 1 the result is null, and otherwise it is the
	 * copied sum.
	 */
	public WmExpNode warp(WmExpNode aggrFn, WmExpIdentifier relation, WmExpNode filter) throws Exception {
		WmEntityAggregationFunctionNode that = null;
		if (!"enil".equals(name)){
			that = new WmEntityAggregationFunctionNode(name, aggr);		
	
		}else{
			that = new WmEntityAggregationFunctionNode("esum", "sum");
		}
		Vector<WmExpNode> argList = new Vector<WmExpNode>(1);
		argList.add(arg(0).warp(this, relation, filter));
		that.relation = relation;
		
		that._arguments = argList;
		if (!name.equals("enil"))
			return that;
		
		WmEntityAggregationFunctionNode sum = new WmEntityAggregationFunctionNode("esum", "sum");
		sum.relation = relation;
		Vector<WmExpNode> sumArgs = new Vector<WmExpNode>();
		sumArgs.add(new WmExpLiteralAttrNode(new WmExpIntAttr(1)));
		sum.setArgList(sumArgs);
		WmExpNode test = new WmExpGTNode(sum, new WmExpLiteralAttrNode(new WmExpIntAttr(1)));
		
		return new WmExpTernaryNode(test, new WmExpNullAttrNode(), that);
	}

	/**
	 * The form the tree walks call. The node warps as above, and the protection is not handed on.
	 */
	public WmExpNode warp(WmExpNode aggrFn, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception {
		return warp(aggrFn, relation, filter);
	}


	/**
	 * Builds a new aggregation through the parser's dictionary, looked up by aggr rather than
	 * name. Its two arguments are a filterable relation for the entity and expr.
	 */
	@Override
	public WmExpNode changeEntity(WmExpCacheParser parser,  WmEntity entity, WmExpNode expr) {
		
        WmExpIdentifier relation = new WmExpIdentifier(entity.entityName(), null, null);
                
        WmExpFilterableRelationNode fan = new WmExpFilterableRelationNode(relation);        	
        
        Vector<WmExpNode> argList = new Vector<WmExpNode>();
        argList.add(fan);
        argList.add(expr);
        
		return parser.getDictionary().makeFunction(this.getAggr(), argList, false);
	}

	/**
	 * Copy with expr as its only argument. The relation is not carried over, so the copy needs a
	 * warp before write.
	 */
	@Override
	public WmExpNode set( WmExpCacheParser parser,  WmExpNode expr) {
        Vector<WmExpNode> argList = new Vector<WmExpNode>();
        argList.add(expr);
        
		WmEntityAggregationFunctionNode copy = new WmEntityAggregationFunctionNode(this.getName(), this.getAggr());
        copy.setArgList(argList);
        
		return copy;
	}

	public String getAggr() {
		return aggr;
	}
	/**
	 * The copy shares the same relation identifier object.
	 */
	@Override
	public Object clone() {
		WmEntityAggregationFunctionNode copy = (WmEntityAggregationFunctionNode)super.clone();
		copy.name = this.name;
		copy.aggr = this.aggr;
		copy.relation = this.relation;
		return copy;
	}

	@Override
    public WmExpFunctionNode cloneFunction() {
		WmEntityAggregationFunctionNode copy = (WmEntityAggregationFunctionNode) super.cloneFunction();
		copy.name = this.name;
		copy.aggr = this.aggr;
		copy.relation = this.relation;
        return copy;
    }
	
	public WmExpNode pushEntityAggregator(WmExpCacheParser parser,  WmEntityAggregationFunctionNode entityAggregation) {

		throw new RuntimeException("WmEntityAggregationFunctionNode.pushEntityAggregator override");
	}
}
