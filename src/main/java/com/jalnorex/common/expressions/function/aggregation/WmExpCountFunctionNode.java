/*
 * Count aggregation node whose write step hands the identifier, relation and value nodes to the
 * writer's count call. Without an explicit type it is typed INT.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;

public class WmExpCountFunctionNode extends WmExpAggregationFunctionNode {

    public WmExpCountFunctionNode(final WmExpNodeType type) {
        super(type);
    }

    public WmExpCountFunctionNode() {
        this(WmExpNodeType.INT);
    }

    protected WmExpWriterNode internalWrite(final WmExpWriter w, final WmIdentifier ident, final WmExpWriterNode reln, final WmExpWriterNode node) throws Exception {
        return w.count(ident, reln, node);
    }

    /**
     * The name count is the key that WmExpAggregationFactory maps to this class.
     */
    public String getName() {
        return "count";
    }
}
