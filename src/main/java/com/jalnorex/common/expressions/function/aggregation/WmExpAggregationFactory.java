/*
 * Maps an aggregation name to a new aggregation function node, returning null for any name it does
 * not know.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;

public abstract class WmExpAggregationFactory {

    /**
     * The name is lowercased first, so AVG and avg both give a WmExpAvgFunctionNode, and mean is
     * an alias of avg. A null name stays null and matches no branch, so it yields null, as does
     * any unknown name.
     */
    public static WmExpAggregationFunctionNode make(final String _aggrName) {

		String aggrName = _aggrName;
        WmExpAggregationFunctionNode result = null;

        if (aggrName != null) {
            aggrName = aggrName.toLowerCase();
        }

        if ( "mean".equals(aggrName) || "avg".equals(aggrName) ) {
            result = new WmExpAvgFunctionNode();
        }else if( "sum".equals(aggrName) ) {
            result = new WmExpSumFunctionNode();
        }else if( "stddev".equals(aggrName) ) {
            result = new WmExpStdDevFunctionNode();
        }else if( "max".equals(aggrName) ) {
            result = new WmExpMaxFunctionNode();
        }else if( "min".equals(aggrName) ) {
            result = new WmExpMinFunctionNode();
        }else if( "count".equals(aggrName) ) {
            result = new WmExpCountFunctionNode();
        }else if( "nil".equals(aggrName) ) {
            result = new WmExpNilFunctionNode();
        }

        return result;

    }

    /**
     * Builds the node with the given type. Unlike the one-argument form, the name is compared
     * exactly as given, so AVG yields null here. nil also yields null here instead of a
     * WmExpNilFunctionNode.
     */
    public static WmExpAggregationFunctionNode make(final String aggrName, final WmExpNodeType type) {

        WmExpAggregationFunctionNode result = null;

        if ( "mean".equals(aggrName) || "avg".equals(aggrName) ) {
            result = new WmExpAvgFunctionNode(type);
        }else if( "sum".equals(aggrName) ) {
            result = new WmExpSumFunctionNode(type);
        }else if( "stddev".equals(aggrName) ) {
            result = new WmExpStdDevFunctionNode(type);
        }else if( "max".equals(aggrName) ) {
            result = new WmExpMaxFunctionNode(type);
        }else if( "min".equals(aggrName) ) {
            result = new WmExpMinFunctionNode(type);
        }else if( "count".equals(aggrName) ) {
            result = new WmExpCountFunctionNode(type);
        }else if( "nil".equals(aggrName) ) {
            // the nil aggregation yields no function node here
            result = null;
        }

        return result;

    }

}
