/*
 * Aggregation node for the name nil that writes through the writer's sum call and is typed INT by
 * default.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;

public final class WmExpNilFunctionNode extends WmExpAggregationFunctionNode {
	
    public WmExpNilFunctionNode(final WmExpNodeType type) {
        super(type);
    }
    
    public WmExpNilFunctionNode() {
        this(WmExpNodeType.INT);
    }
    
    /**
     * The identifier, relation and value nodes go to w.sum, so the writer receives a sum for a nil
     * aggregation.
     */
    protected WmExpWriterNode internalWrite(final WmExpWriter w, final WmIdentifier ident, final WmExpWriterNode reln, final WmExpWriterNode node) throws Exception {
        return w.sum(ident, reln, node);
    }

    public String getName() {
        return "nil";
    }

}
