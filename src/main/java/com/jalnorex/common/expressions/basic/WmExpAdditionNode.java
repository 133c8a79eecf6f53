package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * supports the vanilla + operation.
 */
public class WmExpAdditionNode extends WmExpBinaryNode {
    boolean _linearPolynomialSet = false;
    boolean _linearPolynomialMemo;

    /**
     * ctor
     *
     * @param left
     * @param right
     */
    public WmExpAdditionNode(WmExpNode left, WmExpNode right)
    {
        super(left, right, "+");
    }

    /**
     * ctor
     *
     * @param left
     * @param right
     * @param info
     */
    public WmExpAdditionNode(WmExpNode left, WmExpNode right, WmProtectInfo info)
    {
        super(left, right, "+", info);
    }

    public WmExpWriterNode write(WmExpWriter w) throws Exception
    {
        WmExpWriterNode n;

        // The left operand is written before the right, so the writer sees operands in source
        // order.
        n = w.add(_left.write(w), _right.write(w));

        // The protected wrapper encloses the sum, not the individual operands.
        if (isProtectStart())
        {
            n = w.addProtectedTimeExpression(n, getProtectInfo().getCalcAggrType());
        }
        return (n);
    }

    /**
     * returns a warped copy of this addition; constant operands
     * are copied unchanged.
     *
     * @param dynamicAggregator
     * @param filter
     * @return
     * @throws Exception
     */
    public WmExpNode warp(WmExpNode dynamicAggregator, WmExpIdentifier overrideEntity, WmExpNode filter, WmProtectInfo pi) throws Exception
    {
        // This node keeps the caller's info with protect start still set. Only the operands get
        // the cleared copy.
        setProtectInfo(pi);

        // protect start applies to this node only, not to its operands
        if (null != pi && pi.isProtectStart())
        {
            pi = (WmProtectInfo) pi.clone();
            pi.setProtectStart(false);
        }

        WmExpNode n_left, n_right;

        // Constant operands are copied without warping, so neither the aggregator, the override
        // entity nor the filter touches them.
        if (_left.isConstant())
        {
            n_left = (WmExpNode) _left.clone();
        }
        else
        {
            n_left = _left.warp(dynamicAggregator, overrideEntity, filter, pi);
        }

        if (_right.isConstant())
        {
            n_right = (WmExpNode) _right.clone();
        }
        else
        {
            n_right = _right.warp(dynamicAggregator, overrideEntity, filter, pi);
        }
        // The new node takes this node's original info, so it keeps protect start while its
        // operands were warped with it cleared.
        return (new WmExpAdditionNode(n_left, n_right, getProtectInfo()));
    }
}
