/*
 * Defines the three-argument list function "bridgeList": argument 0 and argument 2 sit on either
 * side of a relation in argument 1. Analysis checks that argument 1 is a relation and resolves
 * argument 2 against that relation's end entity, which it pushes onto the shared analysis stack.
 * Warping rebuilds the node from warped arguments and adds an aggregator only at this level when a
 * pivot is given. The visitor pass visits argument 0 and then hands argument 2 to the relation as
 * context.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.basic.WmExpFilterableRelationNode;
import com.jalnorex.common.expressions.exception.WmRelationParameterExpectedException;
import com.jalnorex.common.expressions.visitor.ExpressionVisitorInterface;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WmExpBridgeListFunctionNode extends WmExpFunctionNode implements ExpressionVisitorInterface {


    @Override
    public String getName() {
        return "bridgeList";
    }

    @Override
    public WmExpNodeType returnType() {
        return WmExpNodeType.UNKNOWN;
    }

    @Override
    public int getMinimumArgs() {
        return 3;
    }

    @Override
    public int getOptionalArgs() {
        return 0;
    }

    @Override
    public boolean isListFunction() {
        return true;
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public boolean isRelation() {
        return true;
    }

    /**
     * Argument 0 is resolved in the caller's context, but argument 2 is resolved only after the
     * relation's end entity is pushed. Argument 1 must be a relation before its end entity can be
     * read, so the order of these steps matters.
     */
    @Override
    public WmExpNode analyze(WmExpStack stack) throws WmDictionaryException {
        verifyArgumentSize();
        analyzeArgument(0, stack);

        analyzeArgument(1, stack);

        if (!arg(1).isRelation()) {
            throw new WmRelationParameterExpectedException(getName(), "1");
        }
        // the third argument is analyzed in the context of the relation's end entity
        stack.push(((WmExpFilterableRelationNode) arg(1)).endEntity());

        analyzeArgument(2, stack);

        // This pop balances the push above, so the caller's stack is the same after analysis as it
        // was before.
        stack.pop();

        return this;

    }

    /**
     * The left side writes argument 0 and the right side writes argument 2; neither method writes
     * the relation in argument 1.
     */
    public WmExpWriterNode writeLeft(WmExpWriter ex) throws Exception {
        return this.arg(0).write(ex);
    }

    public WmExpWriterNode writeRight(WmExpWriter ex) throws Exception {
        return this.arg(2).write(ex);
    }

    @Override
    public WmExpWriterNode write(WmExpWriter ex) throws Exception {
        return null;
    }

    /**
     * Both branches warp every argument with a null pivot. When no pivot is given, the rebuilt
     * clone is returned as it is. When a pivot is given, the clone is wrapped in start's
     * aggregator for that pivot, so the aggregation happens only around this whole node and not
     * inside its arguments.
     */
    @Override
    public WmExpNode warp(WmExpNode start, WmExpIdentifier pivot, WmExpNode protect, WmProtectInfo protectInfo) throws Exception {
        WmExpNode warped;
        if (pivot == null) {
            Vector<WmExpNode> ma = new Vector<WmExpNode>();

            ma.add(this.arg(0).warp(start, pivot, protect, protectInfo));
            ma.add(this.arg(1).warp(start, pivot, protect, protectInfo));
            ma.add(this.arg(2).warp(start, pivot, protect, protectInfo));

            WmExpFunctionNode cf = this.cloneFunction();
            cf.setArgList(ma);

            warped = cf;
        } else {

            WmExpIdentifier clearPivot = null;
            Vector<WmExpNode> ma = new Vector<WmExpNode>();

            ma.add(this.arg(0).warp(start, clearPivot, protect, protectInfo));
            ma.add(this.arg(1).warp(start, clearPivot, protect, protectInfo));
            ma.add(this.arg(2).warp(start, clearPivot, protect, protectInfo));

            WmExpFunctionNode cf = this.cloneFunction();
            cf.setArgList(ma);

            warped = start.cloneAggregator(pivot, cf);
        }
        return warped;

    }

    /**
     * Returns null when argument 1 is not a relation, rather than throwing.
     */
    public WmEntity endEntity() {
        WmEntity e = null;
        WmExpNode bridge = this.arg(1);
        if (bridge.isRelation()) {
            e = ((WmExpFilterableRelationNode) bridge).endEntity();
        }
        return e;
    }

    public WmIdentifier getIdentifier() {
        // assume bridge arg(1) is a filtered relation
        return ((WmExpFilterableRelationNode) arg(1)).getIdentifier();
    }

    /**
     * If argument 1 is not a filterable relation, only argument 0 is visited. Otherwise the
     * relation is visited with a context list that starts with argument 2, followed by any parent
     * entries. For example, two parent entries give a list of three.
     */
    public void visitContext(WmExpressionVisitor v, List<WmExpNode> parentSetList) throws Exception {
        // push the literal down
        v.visit(arg(0));

        // assume bridge arg(1) is a filtered relation and pass side parameters as inList
        WmExpNode bridge = this.arg(1);
        if (bridge instanceof WmExpFilterableRelationNode) {
            WmExpFilterableRelationNode ef = (WmExpFilterableRelationNode) bridge;
            // The capacity is sized exactly: one slot for argument 2 plus the parent entries, or
            // zero of those when the parent list is null.
            List<WmExpNode> nl = new ArrayList<WmExpNode>(1 + ((parentSetList == null) ? 0 : parentSetList.size()));
            // push the arg(2) inclusion parameter
            nl.add(arg(2));
            if (parentSetList != null) {
                // sometimes there are things to add to the elem context
                nl.addAll(parentSetList);
            }

            v.visitContext(ef, nl);
        }

    }


}
