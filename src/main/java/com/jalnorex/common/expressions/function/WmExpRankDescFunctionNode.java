/*
 * Represents rankDescending, which accepts three required arguments and one optional argument but
 * is not carried through warping. warp logs a warning and returns whatever a new nullInt function
 * node warps to, using the same aggregator, identifier, filter and protect info. This node's own
 * arguments are dropped at that point.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;
import com.jalnorex.common.logging.LogHelper;

import org.apache.log4j.Logger;

public class WmExpRankDescFunctionNode extends WmExpFunctionNode {
    private static final Logger _logger = LogHelper.getLogger(WmExpRankDescFunctionNode.class);

    public WmExpRankDescFunctionNode() {
    }

    public String getName() {
        return "rankDescending";
    }

    public int getMinimumArgs() {
        return 3;
    }

    public int getOptionalArgs() {
        return 1;
    }

    public WmExpNode warp(WmExpNode aggrNode, WmExpIdentifier aggrIdentifier, WmExpNode currentAggrNode, WmProtectInfo protectInfo) throws Exception {
        _logger.warn(getName() + " is not supported.  Converting to nullInt");
        return new WmExpNullIntFunctionNode().warp(aggrNode, aggrIdentifier, currentAggrNode, protectInfo);
    }
}
