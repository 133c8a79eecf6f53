/*
 * Models COUNT over a single relation argument. During analysis an attribute path is cut down to
 * its first extracted part and must come out as a relation. COUNT cannot be written directly.
 * Warping instead turns it into an INT sum of the literal 1 over the same relation, wrapped in an
 * aggregator when a pivot is given. Helper methods build identifier chains from dotted strings and
 * clone this function with a pivot relation as its first argument.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.basic.WmExpFilterableAttrNode;
import com.jalnorex.common.expressions.basic.WmExpFilterableRelationNode;
import com.jalnorex.common.expressions.basic.WmExpIntAttr;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.exception.WmRelationParameterExpectedException;
import com.jalnorex.common.expressions.exception.WmTooManyParametersException;
import com.jalnorex.common.expressions.function.aggregation.WmExpSumFunctionNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.StringTokenizer;
import java.util.Vector;

public class WmExpCountFunctionNode extends WmExpFunctionNode {

    WmExpNode one = new WmExpLiteralAttrNode(new WmExpIntAttr(1));

    /**
     * An index that is out of range, or a null argument list, is ignored. A filterable attribute
     * is analyzed with analyzeSimple and then replaced by element 0 of extractRelationAndField. A
     * null result throws, naming the 1-based position, so index 0 is reported as "1".
     */
    @Override
    protected void analyzeArgument(int index, WmExpStack stack) throws WmDictionaryException {
        if (_arguments != null && index < _arguments.size()) {
            WmExpNode argNode = _arguments.get(index);
            if (argNode instanceof WmExpFilterableAttrNode) {
                argNode = ((WmExpFilterableAttrNode) argNode).analyzeSimple(stack);
            } else
                argNode = argNode.analyze(stack);
            if (argNode instanceof WmExpFilterableAttrNode)
                argNode = ((WmExpFilterableAttrNode) argNode).extractRelationAndField()[0];
            if (argNode == null)
                throw new WmRelationParameterExpectedException(getName(), Integer.toString(index + 1));
            _arguments.set(index, argNode);
        }
    }

    /**
     * After the single argument is analyzed, it must be a relation, and any second argument is
     * rejected with a too-many-parameters error.
     */
    @Override
    public WmExpNode analyze(WmExpStack stack) throws WmDictionaryException {
        verifyArgumentSize();
        analyzeArgument(0, stack);
        if (!arg(0).isRelation())
            throw new WmRelationParameterExpectedException(getName(), "1");
        if (this.numArgs() > 1)
            throw new WmTooManyParametersException(getName());
        return this;

    }


    @Override
    public WmExpWriterNode write(WmExpWriter ex) throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * Each dot-separated token becomes an identifier, built with the previous one as its third
     * constructor argument, and the first one created is returned. For example, "a.b.c" returns
     * the identifier for "a". An empty string returns null.
     */
    public WmExpIdentifier identifierForString(String pivot) {
        WmExpIdentifier top = null;
        WmExpIdentifier leaf = null;
        StringTokenizer tk = new StringTokenizer(pivot, ".");
        while (tk.hasMoreTokens()) {
            leaf = new WmExpIdentifier(tk.nextToken(), null, leaf);
            if (top == null)
                top = leaf;
        }
        return top;

    }

    /**
     * An empty pivot leaves the clone with whatever arguments cloneFunction gave it. Otherwise the
     * arguments become a relation on the pivot path, followed by node if node is not null.
     */
    public WmExpNode cloneAggregator(String pivot, WmExpNode node) {
        WmExpFunctionNode aggr = this.cloneFunction();
        if (pivot.length() > 0) {
            Vector<WmExpNode> va = new Vector<WmExpNode>();

            va.add(new WmExpFilterableRelationNode(identifierForString(pivot)));
            if (node != null)
                va.add(node);

            aggr.setArgList(va);
        }
        return aggr;
    }

    /**
     * For example, COUNT(orders) becomes SUM(orders, 1) with INT type and the caller's protect
     * info. The cast assumes analysis has already left a filterable relation in argument 0.
     */
    @Override
    public WmExpNode warp(WmExpNode start, WmExpIdentifier pivot, WmExpNode protect, WmProtectInfo protectInfo) throws Exception {
        WmExpFilterableRelationNode arg = (WmExpFilterableRelationNode) this.arg(0);

        Vector<WmExpNode> ma = new Vector<WmExpNode>();
        ma.add(arg);
        //Count(*) is automatically replaced with sum(1)
        ma.add(new WmExpLiteralAttrNode(new WmExpIntAttr(1)));

        WmExpAggregationFunctionNode aggr = new WmExpSumFunctionNode(WmExpNodeType.INT);
        aggr.setArgList(ma);
        aggr.setProtectInfo(protectInfo);

        if (pivot == null) {
            return aggr;
        } else {
            return start.cloneAggregator(pivot, aggr);
        }
    }

    @Override
    public String getName() {
        return "COUNT";
    }

    @Override
    public WmExpNodeType returnType() {
        return WmExpNodeType.INT;
    }

    @Override
    public int getMinimumArgs() {
        return 1;
    }

    @Override
    public int getOptionalArgs() {
        return 0;
    }

}
