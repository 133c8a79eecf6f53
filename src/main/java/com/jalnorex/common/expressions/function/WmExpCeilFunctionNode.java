/*
 * Writes ceil of argument 0, wraps it in a protected time expression when this node starts
 * protection, and reports INT.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public class WmExpCeilFunctionNode extends WmExpSimpleFunctionNode {

    @Override
    public WmExpWriterNode write(WmExpWriter ex) throws Exception {
        WmExpWriterNode w = ex.ceil(arg(0).write(ex));
        // Protection wraps the already-built ceil node, using the aggregation type from this
        // node's protect info.
        if(this.isProtectStart()){
            w= ex.addProtectedTimeExpression(w, getProtectInfo().getCalcAggrType());
        }
        return w;
    }

    @Override
    public String getName() {
        return "ceil";
    }

    @Override
    public WmExpNodeType returnType() {
        return WmExpNodeType.INT;
    }

}
