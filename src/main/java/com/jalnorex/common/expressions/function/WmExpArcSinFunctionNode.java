package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

/**
 * <code>WmExpArcSinFunctionNode</code> stores the mathematical arcSin(...) function.
 */
public class WmExpArcSinFunctionNode extends WmExpSimpleFunctionNode {
	/**
	 * Only the protect-start node is wrapped, using its aggregation type. Unprotected and inner
	 * protected nodes are written unwrapped.
	 */
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		WmExpWriterNode tn = writer.arcSin(this.arg(0).write(writer));

		if (isProtectStart()) { // We must wrap this node out in a protected time warper.
			tn = writer.addProtectedTimeExpression(tn, getProtectInfo().getCalcAggrType());
		}

		return tn;
    }

	public String getName() {
		return "arcSin";
	}
}
