/*
 * Represents NumToString, which takes a number plus one or two more arguments and yields a STRING.
 * analyze first runs the base checks, then requires every argument after the first to be an INT
 * constant. write uses the argument count to choose between the writer's two- and three-argument
 * numToString calls. It wraps the result as a protected time expression when this node starts a
 * protected region. warp never attaches an aggregator here and always delegates to
 * warpWithoutAggr.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.exception.WmArgumentTypeMismatchException;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpNumToStringFunctionNode extends WmExpFunctionNode {

    public WmExpNumToStringFunctionNode() {
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception {
        WmExpWriterNode retNode;
        // Any argument count other than two goes to the three-argument call, which reads arg(2).
        if (numArgs() == 2)
            retNode = writer.numToString(arg(0).write(writer), arg(1).write(writer));
        else
            retNode = writer.numToString(arg(0).write(writer), arg(1).write(writer), arg(2).write(writer));

        if (isProtectStart()) {
            retNode = writer.addProtectedTimeExpression(retNode, getProtectInfo().getCalcAggrType());
        }
        return retNode;
    }

    public String getName() {
        return "NumToString";
    }

    public WmExpNodeType returnType() {
        return WmExpNodeType.STRING;
    }

    public int getMinimumArgs() {
        return 2;
    }

    public int getOptionalArgs() {
        return 1;
    }

    public WmExpNode analyze(WmExpStack stack) throws WmDictionaryException {
        // if there is a number formatter, then it must ALWAYS be an integer.
        WmExpNode result = super.analyze(stack);
        // validation order is important -- super.analyze might throw an exception and we want it to go first
        if(_arguments != null) {
            // Index 0 is the number being formatted and is not checked. The exception reports the
            // 1-based position, so a non-constant or non-INT argument at index 1 is reported as
            // "2".
            if(_arguments.size() > 1) { // numberFormat
                for(int idx = 1; idx < _arguments.size(); idx++) {
                    WmExpNode arg = _arguments.get(idx);
                    if(!(arg.isConstant() && arg.returnType() == WmExpNodeType.INT)) {
                        throw new WmArgumentTypeMismatchException(String.valueOf(idx+1), "INT");
                    }
                }
            }
        }
        return result;
    }

    @Override
    public WmExpNode warp(WmExpNode aggrNode, WmExpIdentifier aggrIdentifier, WmExpNode currentAggrNode, WmProtectInfo protectInfo) throws Exception {
        return super.warpWithoutAggr(aggrNode, aggrIdentifier, currentAggrNode, protectInfo);
    }
    
}
