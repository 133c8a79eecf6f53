package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

/**
 * Radians of one argument. Argument count and warp come from WmExpSimpleFunctionNode, and the
 * result type is NUMBER.
 */
public class WmExpRadiansFunctionNode extends WmExpSimpleFunctionNode {

	public WmExpRadiansFunctionNode() {
	}

	@Override public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		// if there was a protect BEFORE this function, we don't need to add protect.
		WmExpWriterNode rads = writer.radians(arg(0).write(writer));
		if (isProtectStart()) {
			return writer.addProtectedTimeExpression(rads, getProtectInfo().getCalcAggrType());
		} else {
			return rads;
		}
	}

	@Override public String getName() {
		return "radians";
	}

}
