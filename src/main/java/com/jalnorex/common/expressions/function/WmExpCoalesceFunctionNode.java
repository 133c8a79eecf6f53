/*
 * Writes coalesce over all arguments in their given order and wraps the result in a protected time
 * expression when this node starts protection. The return type comes only from the first argument.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

import java.util.Vector;

public class WmExpCoalesceFunctionNode extends WmExpVectorFunctionNode {

    @Override
    public WmExpWriterNode write(WmExpWriter ex) throws Exception {
        Vector<WmExpWriterNode> args = new Vector<WmExpWriterNode>();
        // A null argument list is not an error here: coalesce then receives an empty vector.
        if (this._arguments != null) {
            for (int i = 0; i < _arguments.size(); i++) {
                WmExpWriterNode wn = arg(i).write(ex);
                args.add(wn);
            }
        }

        WmExpWriterNode w = ex.coalesce(args);
        if(this.isProtectStart()){
            w= ex.addProtectedTimeExpression(w, getProtectInfo().getCalcAggrType());
        }
        return w;
    }

    @Override
    public String getName() {
        return "coalesce";
    }

    /**
     * For example, coalesce(intAttr, 0) reports INT. The types of the later arguments are never
     * consulted, and a node with no arguments reports UNKNOWN.
     */
    @Override
    public WmExpNodeType returnType() {
        // Return first type found
        if (this._arguments != null && this._arguments.size() > 0)
            return this.arg(0).returnType();
        else
            return WmExpNodeType.UNKNOWN;
    }

}
