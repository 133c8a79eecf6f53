/*
 * Represents the one-argument round function, which reports INT instead of the NUMBER default of
 * its simple-function base. write rounds the written argument and wraps the result as a protected
 * time expression only when this node starts a protected region. Arity and warp come from the
 * base.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public class WmExpRoundFunctionNode extends WmExpSimpleFunctionNode {

	public WmExpRoundFunctionNode() {
	}

	@Override public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		// if there was a protect BEFORE this function, we don't need to add protect.
		WmExpWriterNode rounded = writer.round(arg(0).write(writer));
		if (isProtectStart()) {
			return writer.addProtectedTimeExpression(rounded, getProtectInfo().getCalcAggrType());
		} else {
			return rounded;
		}
	}

	@Override public String getName() {
		return "round";
	}

	@Override public WmExpNodeType returnType() {
		return WmExpNodeType.INT;
	}
	
}
