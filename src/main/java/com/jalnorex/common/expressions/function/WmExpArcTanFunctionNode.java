package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

/**
 * <code>WmExpArcTanFunctionNode</code> stores the mathematical arcTan(...) function.
 */
public class WmExpArcTanFunctionNode extends WmExpSimpleFunctionNode {
	/**
	 * The protect-start node gets the protected time wrap with its aggregation type. Every other
	 * node is written directly.
	 */
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		WmExpWriterNode tn = writer.arcTan(this.arg(0).write(writer));

		if (isProtectStart()) { // We must wrap this node out in a protected time warper.
			tn = writer.addProtectedTimeExpression(tn, getProtectInfo().getCalcAggrType());
		}
		return tn;
    }

	public String getName() {
		return "arcTan";
	}
}
