package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.exception.WmIncompatibleOperandsException;

/**
 * logical and expression node.
 */
public class WmExpAndNode extends WmExpLogicalNode {
    /**
     * ctor
     *
     * @param left
     * @param right
     */
    public WmExpAndNode(WmExpNode left, WmExpNode right)
    {
        super(left, right, "&&");
    }

    /**
     * extend the analysis engine to check for boolean operands.
     *
     * @param stack
     * @return WmExpNode
     * @throws WmDictionaryException
     */
    public WmExpNode analyze(WmExpStack stack) throws WmDictionaryException
    {
        // Operands are analyzed first, so the type checks below see the analyzed operands.
        WmExpNode n = super.analyze(stack);
        // both side components of this expression must return boolean
        if (_left.returnType() != WmExpNodeType.BOOLEAN && _left.returnType() != WmExpNodeType.UNKNOWN)
        {
            // UNKNOWN is accepted on either side, so only a known non-boolean type is rejected.
            // The message joins both operand types around the operator.
            throw new WmIncompatibleOperandsException(_left.returnType() + _op + _right.returnType());
        }
        if (_right.returnType() != WmExpNodeType.BOOLEAN && _right.returnType() != WmExpNodeType.UNKNOWN)
        {
            throw new WmIncompatibleOperandsException(_left.returnType() + _op + _right.returnType());
        }
        return (n);
    }

    public WmExpWriterNode write(WmExpWriter w) throws Exception
    {
        // The left operand is written before the right.
        return (w.AND(_left.write(w), _right.write(w)));
    }

    /**
     * create a new instance of this class just like itself.
     *
     * @param left
     * @param right
     * @return
     */
    protected WmExpNode newInstance(WmExpNode left, WmExpNode right)
    {
        // The new node gets the given operands and no protect info.
        return (new WmExpAndNode(left, right));
    }
}
