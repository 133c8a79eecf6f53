/*
 * Negation node: write emits the writer's negation of the child, wrapped as a protected-time
 * expression when this node starts a protected region. optimize folds literal negations. warp
 * stores the protect info on this node before passing a copy down to the child.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmValue;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpUnaryMinusNode extends WmExpUnaryNode
{
    public WmExpUnaryMinusNode(WmExpNode node)
    {
        super(node, "-");
    }

    public WmExpUnaryMinusNode(WmExpNode node,WmProtectInfo warpInfo)
    {
        super(node, "-", warpInfo);
    }
    
    public WmExpWriterNode write(WmExpWriter writer)
            throws Exception
    {
    	WmExpWriterNode wrt = writer.NEGATE(_node.write(writer));
        if(this.isProtectStart())
        {
            wrt = writer.addProtectedTimeExpression(wrt, this.getProtectInfo().getCalcAggrType());
        }
        return wrt;
    }

    public WmExpNode optimize()
    {
        WmExpNode ret = null;
        // Only int and double literals fold, e.g. a literal 5 becomes a literal -5 with no protect
        // info; any other child, including other literal kinds, keeps a negation node over its
        // optimized child.
        if(_node instanceof WmExpLiteralAttrNode)
        {
            WmValue value = ((WmExpLiteralAttrNode)_node).value();
            if(value instanceof WmExpIntAttr)
            {
                WmExpIntAttr val = (WmExpIntAttr)value;
                ret = new WmExpLiteralAttrNode(new WmExpIntAttr(-val.getValue()));
            }
            else if(value instanceof WmExpDoubleAttr)
            {
                WmExpDoubleAttr val = (WmExpDoubleAttr)value;
                ret = new WmExpLiteralAttrNode(new WmExpDoubleAttr(-val.getValue()));
            }
        }
        if(ret == null)
            ret = new WmExpUnaryMinusNode(_node.optimize(), this.getProtectInfo());
        return ret;
    }

    public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo warpInfo)
        throws Exception
    {
        this.setProtectInfo(warpInfo);
        
        // The child gets the clone with protect start cleared, leaving this node's stored info
        // unchanged, so only the negation starts the protected region.
        if(warpInfo != null && warpInfo.isProtectStart())
        {
            warpInfo = (WmProtectInfo)warpInfo.clone();
            warpInfo.setProtectStart(false);
        }
        
        return new WmExpUnaryMinusNode(_node.warp(aggregator, relation, filter, warpInfo)
        		, this.getProtectInfo());
    }

    public WmExpNodeType returnType()
    {
        return WmExpNodeType.NUMBER;
    }
}
