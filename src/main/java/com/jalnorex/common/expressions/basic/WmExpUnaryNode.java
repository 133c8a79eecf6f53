/*
 * Abstract base for one-operand nodes, holding the child and the operator text used when printing.
 * analyze replaces the child in place and returns this node. optimize instead optimizes the child
 * of a clone, so the original is left as it was.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.ArrayList;
import java.util.List;

abstract public class WmExpUnaryNode extends WmExpNode
{
    protected WmExpNode _node = null;
    protected String _op = null;

    public WmExpUnaryNode(WmExpNode node, String op)
    {
        _node = node;
        _op = op;
    }

    public WmExpUnaryNode(WmExpNode node, String op,WmProtectInfo warpInfo)
    {
        _node = node;
        _op = op;
        this.setProtectInfo(warpInfo);
    }
    
    public Object clone()
    {
        // The shallow super.clone is followed by a child clone, which optimize relies on so that
        // optimizing the copy never touches this node's child.
        WmExpUnaryNode obj = (WmExpUnaryNode)super.clone();
        if(_node != null)
            obj._node = (WmExpNode)_node.clone();
        return obj;
    }

    public WmExpNode getNode()
    {
        return _node;
    }

    public boolean isRelation()
    {
        return false;
    }

    public Object[] visitTemplate()
    {
        return (new WmExpNode[] {
            _node
        });
    }

    public Object[] stringTemplate()
    {
        List objs = new ArrayList();
        objs.add(_op);
        // Attribute children print bare and anything else is parenthesized, e.g. "-", "(", sum,
        // ")" for a negated sum.
        if(_node instanceof WmExpAttrNode)
        {
            objs.add(_node);
        } else
        {
            objs.add("(");
            objs.add(_node);
            objs.add(")");
        }
        return objs.toArray();
    }

    public WmExpNode analyze(WmExpStack stack)
            throws WmDictionaryException
    {
        _node = _node.analyze(stack);
        return this;
    }

    public WmExpNode optimize()
    {
        WmExpUnaryNode ret = (WmExpUnaryNode)clone();
        ret._node = ret._node.optimize();
        return ret;
    }

    public boolean isConstant()
    {
        return _node.isConstant();
    }
}
