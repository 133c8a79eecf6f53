package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

/**
 * <code>WmExpArcCosFunctionNode</code> stores the mathematical arcCos(...) function.
 */
public class WmExpArcCosFunctionNode extends WmExpSimpleFunctionNode {
	/**
	 * Wrapped in a protected time expression only at the protect start, with that info's
	 * aggregation type. Otherwise it is written plain.
	 */
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		WmExpWriterNode tn = writer.arcCos(this.arg(0).write(writer));

		if (isProtectStart()) { // We must wrap this node out in a protected time warper.
			tn = writer.addProtectedTimeExpression(tn, getProtectInfo().getCalcAggrType());
		}

		return tn;
    }

	public String getName() {
		return "arcCos";
	}
}
