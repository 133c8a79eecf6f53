package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

/**
 * Sine of one argument. The result type is NUMBER from WmExpSimpleFunctionNode.
 */
public class WmExpSinFunctionNode extends WmExpSimpleFunctionNode {
	
	public WmExpSinFunctionNode() {
	}

	@Override public WmExpWriterNode write(WmExpWriter writer) throws Exception {
        // if there was a protect BEFORE this function, we don't need to add protect.
        WmExpWriterNode sine = writer.sin(arg(0).write(writer));
        if (isProtectStart()) {
            return writer.addProtectedTimeExpression(sine, getProtectInfo().getCalcAggrType());
        } else {
            return sine;
        }
    }

	@Override public String getName() {
		return "sin";
	}

}
