/*
 * Aggregation node registered under the name least, typed NUMBER unless a type is given to the
 * constructor.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.function.WmExpAggregationFunctionNode;

public class WmExpLeastFunctionNode extends WmExpAggregationFunctionNode {

    public WmExpLeastFunctionNode(final WmExpNodeType type) {
        super(type);
    }

    public WmExpLeastFunctionNode() {
        this(WmExpNodeType.NUMBER);
    }

    protected WmExpWriterNode internalWrite(final WmExpWriter w, final WmIdentifier ident, final WmExpWriterNode reln, final WmExpWriterNode node) throws Exception {
        return null;
    }

    /**
     * Of the names shown here, least is the only one that WmExpAggregationFactory maps to no node.
     */
    public String getName() {
        return "least";
    }

}
