/*
 * Builds the NUMPERIODS function node. warp runs first: it records the entity found at the end of
 * the aggregation identifier chain and stores the protect info. write later reads both of these,
 * so it depends on warp having run. When this node starts a protected region, the period count is
 * wrapped as a protected time expression. Otherwise, if an entity is known, it becomes a
 * NUMPERIODS function field summed with sumsum and carries the protect info. With neither, the
 * bare period count is returned.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmFunctionField;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpNumPeriodsFunctionNode extends WmExpFunctionNode {
    /**
     * Holds the entity that warp takes from the aggregation identifier. It stays null when warp
     * received no identifier, and write then skips the field branch.
     */
    WmEntity _entity = null;

    public WmExpNumPeriodsFunctionNode() {
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception {
        // if there was a protect BEFORE this function, we don't need to add protect.
        WmExpWriterNode numPeriodsNode = writer.numPeriods(arg(0).write(writer));
        if (isProtectStart()) {
            return writer.addProtectedTimeExpression(numPeriodsNode, getProtectInfo().getCalcAggrType());
        } else if(_entity != null) {
            return writer.field(new WmFunctionField("NUMPERIODS", _entity, AggregationType.sumsum, numPeriodsNode.asString()), getProtectInfo());
        } else {
            return numPeriodsNode;
        }
    }

    public String getName() {
        return "NUMPERIODS";
    }

    public WmExpNodeType returnType() {
        return WmExpNodeType.INT;
    }

    public int getMinimumArgs() {
        return 1;
    }

    public int getOptionalArgs() {
        return 0;
    }

    public WmExpNode warp(WmExpNode aggrNode, WmExpIdentifier aggrIdentifier, WmExpNode currentAggrNode,
            WmProtectInfo protectInfo) throws Exception {
        // The entity and protect info are stored before the branch because write reads both of
        // them later.
        _entity = determineEntity(aggrIdentifier);
        setProtectInfo(protectInfo);
        if (aggrIdentifier != null) {
            return aggrNode.cloneAggregator(aggrIdentifier, (WmExpNode) clone());
        } else {
            return super.warpWithoutAggr(aggrNode, aggrIdentifier, currentAggrNode, protectInfo);
        }
    }

    /**
     * Returns null for a null identifier. Otherwise it follows getNext to the end of the chain, so
     * for a two-link chain such as the example below, the entity of the second link is returned.
     */
    private WmEntity determineEntity(WmExpIdentifier aggrIdentifier) {
        if(aggrIdentifier == null)
            return null;
        // we need to get the last one in the identifier chain.
        // For example "aggr forecasts sumall.forecast1"
        WmIdentifier last = aggrIdentifier;
        while(last.getNext() != null) {
            last = last.getNext();
        }
        return last.getEntity();
    }
}
