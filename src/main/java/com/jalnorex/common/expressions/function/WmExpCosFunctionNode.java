/*
 * Writes cos of argument 0 and wraps it in a protected time expression when this node starts
 * protection.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public class WmExpCosFunctionNode extends WmExpSimpleFunctionNode {

    @Override
    public WmExpWriterNode write(WmExpWriter ex) throws Exception {
        WmExpWriterNode w = ex.cos(arg(0).write(ex));
        if(this.isProtectStart()){
            w= ex.addProtectedTimeExpression(w, getProtectInfo().getCalcAggrType());
        }
        return w;
    }

    @Override
    public String getName() {
        return "cos";
    }

}
