package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

/**
 * <code>WmExpAbsFunctionNode</code> stores the mathematical abs(...) function.
 */
public class WmExpAbsFunctionNode extends WmExpSimpleFunctionNode {

	/**
	 * Only the protect-start node is wrapped, using that info's aggregation type, so a protected
	 * subtree is wrapped once at its root.
	 */
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		WmExpWriterNode tn = writer.abs(this.arg(0).write(writer));
		
		if (isProtectStart()) { // We must wrap this node out in a protected time warper.
			tn = writer.addProtectedTimeExpression(tn, getProtectInfo().getCalcAggrType());
		}
		
		return tn;
	}
	
	public String getName() {
		return "abs";
	}

	/**
	 * Returns the compatible (preferred) type for this function node
	 */
	public WmExpNodeType returnType() {
		// Always FLOAT, whatever the argument type.
		return WmExpNodeType.FLOAT;
	}
}
