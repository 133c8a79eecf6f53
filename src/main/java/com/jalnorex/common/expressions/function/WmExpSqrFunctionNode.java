/*
 * Represents the one-argument sqr function, which has a FLOAT result instead of the base NUMBER.
 * write squares the written argument and, when this node starts a protected region, wraps it as a
 * protected time expression. Arity and warp come from the simple-function base.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public class WmExpSqrFunctionNode extends WmExpSimpleFunctionNode {

	public WmExpSqrFunctionNode() {
	}

	@Override public WmExpWriterNode write(WmExpWriter writer) throws Exception {
        // if there was a protect BEFORE this function, we don't need to add protect.
        WmExpWriterNode square = writer.sqr(arg(0).write(writer));

        if (isProtectStart()) {
            return writer.addProtectedTimeExpression(square, getProtectInfo().getCalcAggrType());
        } else {
            return square;
        }
    }

	@Override public String getName() {
		return "sqr";
	}

	@Override public WmExpNodeType returnType() {
		return WmExpNodeType.FLOAT;
	}
}
