/*
 * Represents a conditional node with a test and two branches, plus static helpers that merge pairs
 * of such nodes. analyze replaces the children in place and returns the same node, while warp and
 * optimize build new ternaries carrying this node's protect info. warp stores the info on this
 * node first, then passes a copy with protect start cleared to the children. The reduce methods
 * merge ternaries whose tests print identically, using combine to fold zero-literal branches
 * together.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Objects;
import java.util.Vector;

public class WmExpTernaryNode extends WmExpNode
{
    /**
     * _p1 is the branch printed after "?" and _p2 the one after ":", as in stringTemplate; combine
     * and reduce depend on this positional order.
     */
    private WmExpNode _test = null;
    private WmExpNode _p1 = null;
    private WmExpNode _p2 = null;

    public WmExpTernaryNode(WmExpNode test, WmExpNode p1, WmExpNode p2)
    {
        _test = test;
        _p1 = p1;
        _p2 = p2;
    }

    public WmExpTernaryNode(WmExpNode test, WmExpNode p1, WmExpNode p2, WmProtectInfo warpInfo)
    {
        _test = test;
        _p1 = p1;
        _p2 = p2;
        this.setProtectInfo(warpInfo);
    }

    public Object clone()
    {
        // super.clone gives a shallow copy, so each non-null child is cloned separately to keep
        // the copy from sharing child nodes with this one.
        WmExpTernaryNode obj = (WmExpTernaryNode)super.clone();
        if(_test != null)
            obj._test = (WmExpNode)_test.clone();
        if(_p1 != null)
            obj._p1 = (WmExpNode)_p1.clone();
        if(_p2 != null)
            obj._p2 = (WmExpNode)_p2.clone();
        return obj;
    }

    public WmExpNode getTest()
    {
        return _test;
    }

    public WmExpNode getP1()
    {
        return _p1;
    }

    public WmExpNode getP2()
    {
        return _p2;
    }

    public WmExpWriterNode write(WmExpWriter writer)
            throws Exception
    {
        // All three children are written before the ternary is assembled; when this node starts a
        // protected region, the whole ternary is then wrapped using its protect info's aggregation
        // type.
        WmExpWriterNode wrt = writer.ternary(_test.write(writer), _p1.write(writer), _p2.write(writer));
        if(this.isProtectStart())
        {
            wrt = writer.addProtectedTimeExpression(wrt, this.getProtectInfo().getCalcAggrType());
        }
        return wrt;
    }

    public WmExpNode analyze(WmExpStack stack)
            throws WmDictionaryException
    {
        // Children are replaced by whatever their analyze returns, so this node is mutated and
        // returned rather than copied.
        _test = _test.analyze(stack);
        _p1 = _p1.analyze(stack);
        _p2 = _p2.analyze(stack);
        return this;
    }

    public Object[] visitTemplate()
    {
        return (new WmExpNode[] {
            _test, _p1, _p2
        });
    }

    public Object[] stringTemplate()
    {
        return (new Object[] {
            _test, "?", _p1, ":", _p2
        });
    }

    public boolean isRelation()
    {
        return false;
    }

    public boolean isConstant()
    {
        return _test.isConstant() && _p1.isConstant() && _p2.isConstant();
    }

    public boolean isProtected()
    {
        return true;
    }

    public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo warpInfo)
        throws Exception
    {
        // The info is recorded here first, so the rebuilt ternaries below pick it up through
        // getProtectInfo.
        this.setProtectInfo(warpInfo);
        
        if(warpInfo != null && warpInfo.isProtectStart())
        {
            // A clone is altered because the passed object is now this node's own protect info and
            // must keep its protect-start flag; the children therefore never start a protected
            // region themselves.
            warpInfo = (WmProtectInfo)warpInfo.clone();
            warpInfo.setProtectStart(false);
        }
        
        
        WmExpNode ex = null;
        if(relation == null)
        {
            WmExpNode expTest = _test.warp(aggregator, relation, filter, warpInfo);
            WmExpNode expP1 = _p1.warp(aggregator, relation, filter, warpInfo);
            WmExpNode expP2 = _p2.warp(aggregator, relation, filter, warpInfo);
            ex = new WmExpTernaryNode(expTest, expP1, expP2, this.getProtectInfo());
        }
        else
        {
            // The children are warped without the relation, and the aggregator is applied once
            // around the rebuilt ternary instead of inside each branch.
            WmExpIdentifier nc = null;
            WmExpNode expTest = _test.warp(aggregator, nc, filter, warpInfo);
            WmExpNode expP1 = _p1.warp(aggregator, nc, filter, warpInfo);
            WmExpNode expP2 = _p2.warp(aggregator, nc, filter, warpInfo);
            ex = aggregator.cloneAggregator(relation, new WmExpTernaryNode(expTest, expP1, expP2, this.getProtectInfo()));
        }
        return ex;
    }

    public WmExpNode optimize()
    {
        WmExpNode test = _test.optimize();
        WmExpNode p1 = _p1.optimize();
        WmExpNode p2 = _p2.optimize();
        // Only the optimized branches are compared: when both print the same text, e.g. c ? x : x,
        // the test is dropped and p1 is returned; otherwise a new node is built and this one is
        // left unchanged.
        if(Objects.equals(p1.expressionString(), p2.expressionString()))
            return p1;
        else
            return new WmExpTernaryNode(test, p1, p2, this.getProtectInfo());
    }

    // Merges two ternaries sharing the same test when one branch of each is a zero literal;
    // returns null if no merge is possible.
    protected static WmExpNode combine(WmExpTernaryNode ternary1, WmExpTernaryNode ternary2)
    {
        // Example: t1 = c ? 0 : a and t2 = c ? b : 0 give c ? b : a, and if a and b print
        // identically just a is returned; the test is always taken from ternary1.
        if(ternary1.getP1().isZeroLiteral() && ternary2.getP2().isZeroLiteral())
        {
            if(ternary1.getP2().expressionString().equals(ternary2.getP1().expressionString()))
            {
                return ternary1.getP2();
            }
            return new WmExpTernaryNode(ternary1.getTest(), ternary2.getP1(), ternary1.getP2());
        }
        if(ternary1.getP2().isZeroLiteral() && ternary2.getP1().isZeroLiteral())
        {
            if(ternary1.getP1().expressionString().equals(ternary2.getP2().expressionString()))
            {
                return ternary1.getP1();
            }
            return new WmExpTernaryNode(ternary1.getTest(), ternary1.getP1(), ternary2.getP2());
        }
        // With both zeros in the same branch, the other branches merge only if both are ternaries,
        // e.g. c ? 0 : (d ? 0 : a) with c ? 0 : (d ? b : 0) gives c ? 0 : (d ? b : a).
        if(ternary1.getP1().isZeroLiteral() && ternary2.getP1().isZeroLiteral())
        {
            if(!(ternary1.getP2() instanceof WmExpTernaryNode) || !(ternary2.getP2() instanceof WmExpTernaryNode))
            {
                return null;
            }
            // recursively reduce the nested ternaries in the non-zero branch
            WmExpNode p2 = reduce((WmExpTernaryNode)ternary1.getP2(), (WmExpTernaryNode)ternary2.getP2());
            if(p2 != null)
                return new WmExpTernaryNode(ternary1.getTest(), ternary1.getP1(), p2);
            else
                return null;
        }
        if(ternary1.getP2().isZeroLiteral() && ternary2.getP2().isZeroLiteral())
        {
            if(!(ternary1.getP1() instanceof WmExpTernaryNode) || !(ternary2.getP1() instanceof WmExpTernaryNode))
            {
                return null;
            }
            // recursively reduce the nested ternaries in the non-zero branch
            WmExpNode p1 = reduce((WmExpTernaryNode)ternary1.getP1(), (WmExpTernaryNode)ternary2.getP1());
            if(p1 != null)
                return new WmExpTernaryNode(ternary1.getTest(), p1, ternary1.getP2());
            else
                return null;
        }
        return null;
    }
    
    public static WmExpNode reduce(WmExpTernaryNode ternary1, WmExpTernaryNode ternary2)
    {
        // Tests are matched by printed text, not object identity; differing tests yield null
        // without calling combine.
        String testStr1 = ternary1.getTest().expressionString();
        String testStr2 = ternary2.getTest().expressionString();
        if(!testStr1.equals(testStr2))
            return null;
        return combine(ternary1, ternary2);
    }
    
    /**
     * Merges pairs in the vector, which is modified in place: entries must be WmExpTernaryNode or
     * null, and fewer than two entries returns the same vector untouched. Non-ternary merge
     * results go into ret ahead of the surviving ternaries.
     */
    public static Vector reduce(Vector terns)
    {
        if(terns.size() < 2)
            return terns;
        Vector ret = new Vector(terns.size());

        boolean redo = false;
        do
        {
            redo = false;
            for(int i = 0; i < terns.size() - 1; i++)
            {
                WmExpTernaryNode tern1 = (WmExpTernaryNode)terns.get(i);
                if(tern1 == null)
                    continue;
                for(int j = i + 1; j < terns.size(); j++)
                {
                    WmExpTernaryNode tern2 = (WmExpTernaryNode)terns.get(j);
                    if(tern2 == null)
                        continue;

                    WmExpNode red = reduce(tern1, tern2);
                    if(red != null)
                    {
                        // Slot i is cleared and a ternary result replaces slot j so it can merge
                        // again, with redo forcing another pass. Example: [c?0:a, c?b:0, d?x:0]
                        // becomes [null, c?b:a, d?x:0], and the next pass finds nothing more.
                        terns.set(i, null);
                        if(red instanceof WmExpTernaryNode)
                        {
                            terns.set(j, red);
                            redo = true;
                            break;
                        }
                        else
                        {
                            // A non-ternary result cannot go back into terns, since every entry is
                            // cast to WmExpTernaryNode, so both slots are emptied.
                            terns.set(j, null);
                            ret.add(red);
                            break;
                        }
                    }
                }
            }
        }while(redo);
        for(int i = 0; i < terns.size(); i++)
        {
            WmExpTernaryNode tern = (WmExpTernaryNode)terns.get(i);
            if(tern == null)
                continue;
            ret.add(tern);
        }
        return ret;
    }

    /**
     * The type comes from the first branch alone; the test and second branch are not consulted.
     */
    public WmExpNodeType returnType()
    {
        return _p1.returnType();
    }
}
