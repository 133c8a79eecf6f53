package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * binary expression node base class. usable by specific expression node types.
 */
public abstract class WmExpBinaryNode extends WmExpNode {
    /**
     * ctor
     *
     * @param left
     * @param right
     * @param operator
     */
    protected WmExpBinaryNode(WmExpNode left, WmExpNode right, String operator)
    {
        // The operator string is what stringTemplate prints between the operands.
        _left = left;
        _right = right;
        _op = operator;
    }

    /**
     * ctor
     *
     * @param left
     * @param right
     * @param operator
     * @param info
     */
    protected WmExpBinaryNode(WmExpNode left, WmExpNode right, String operator, WmProtectInfo info)
    {
        this(left, right, operator);
        // Protect info is applied after the operands are set.
        setProtectInfo(info);
    }

    public Object clone()
    {
        WmExpBinaryNode rc = (WmExpBinaryNode) super.clone();
        // Null operands are left null in the copy rather than failing.
        if (null != _left)
        {
            rc._left = (WmExpNode) _left.clone();
        }
        if (null != _right)
        {
            rc._right = (WmExpNode) _right.clone();
        }
        return (rc);
    }

    public WmExpNode getLeft()
    {
        return (_left);
    }

    public WmExpNode getRight()
    {
        return (_right);
    }

    /**
     * @see WmExpNode
     */
    public Object[] stringTemplate()
    {
        List v = new ArrayList();
        // Attribute operands are printed bare and anything else is parenthesised. An attribute x
        // plus a product prints as "x + (…)".
        if (_left instanceof WmExpAttrNode)
        {
            v.add(_left);
        }
        else
        {
            v.add("(");
            v.add(_left);
            v.add(")");
        }
        v.add(" ");
        v.add(_op);
        v.add(" ");
        if (_right instanceof WmExpAttrNode)
        {
            v.add(_right);
        }
        else
        {
            v.add("(");
            v.add(_right);
            v.add(")");
        }
        return (v.toArray());
    }

    /**
     * @see com.jalnorex.common.expressions.WmExpNode
     */
    public Object[] visitTemplate()
    {
        WmExpNode n[] = {_left, _right};
        return (n);
    }

    /**
     * analyzes both operands against the given stack and
     * replaces them with their analyzed versions.
     *
     * @param stack the stack containing accumulated references in the immediate context.
     * @return WmExpNode
     */
    public WmExpNode analyze(WmExpStack stack) throws WmDictionaryException
    {
        // Mutates this node: each operand is replaced by its analyzed result, and this same node
        // is returned.
        _left = _left.analyze(stack);
        _right = _right.analyze(stack);
        return (this);
    }

    /**
     * returns an optimized copy of this node with both operands
     * optimized.  Can be overridden by implementors
     * to provide additional layers of optimization.
     */
    public WmExpNode optimize()
    {
        WmExpBinaryNode rc = (WmExpBinaryNode) this.clone();
        // The copy is given this node's protect info explicitly before its operands are optimized.
        rc.setProtectInfo(this.getProtectInfo());
        rc._left = rc._left.optimize();
        rc._right = rc._right.optimize();
        return (rc);
    }

    /**
     * @see com.jalnorex.common.expressions.WmExpNode.returnType
     */
    public WmExpNodeType returnType()
    {
        // Defaults to NUMBER. Subclasses with another result type override this.
        return (WmExpNodeType.NUMBER);
    }


    /**
     * if operands are constants, the binary node is a constant
     */
    public boolean isConstant()
    {
        // The answer is cached on the first call and kept even if analyze later replaces the
        // operands.
        if (!_isConstantSet)
        {
            _isConstantMemo = (_left.isConstant() && _right.isConstant());
            _isConstantSet = true;
        }
        return (_isConstantMemo);
    }

    private boolean _isConstantSet = false;
    private boolean _isConstantMemo;

    /**
     * created by ctor.
     */
    protected WmExpNode _left = null;

    /**
     * created by ctor.
     */
    protected WmExpNode _right = null;

    /**
     * operator this node represents
     */
    protected String _op;
}
