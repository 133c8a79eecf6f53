/*
 * Division node that emits the writer's division for its two operands, simplifies literal operand
 * cases when optimized, and rebuilds itself around warped operands. The protect info stored by
 * warp decides whether write wraps the result in a protected time expression.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmValue;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpDivisionNode extends WmExpBinaryNode {

	public WmExpDivisionNode(final WmExpNode left, final WmExpNode right) {
		super(left, right, "/");
	}

	public WmExpDivisionNode(final WmExpNode left, final WmExpNode right, final WmProtectInfo protectInfo) {
		super(left, right, "/", protectInfo);
	}

	@Override
	public WmExpWriterNode write(final WmExpWriter writer) throws Exception {
		boolean literal = false; 
		// Only the right operand is checked: the writer is told whether the divisor is a literal
		// node.
		if(_right instanceof WmExpLiteralAttrNode) literal = true;
		WmExpWriterNode node = writer.div(_left.write(writer), _right.write(writer), literal);
		// Only the node where protection starts adds the protected time wrapper, using the
		// aggregation type from its protect info.
		if (this.isProtectStart())
			node = writer.addProtectedTimeExpression(node, this.getProtectInfo().getCalcAggrType());
		return node;
	}
	
	@Override
	public WmExpNode optimize() {
		WmExpNode optimized = null;
		WmExpNode opLeft = this._left.optimize();
		WmExpNode opRight = this._right.optimize();
		WmValue leftValue = null;
		WmValue rightValue = null;
		if (opRight instanceof WmExpLiteralAttrNode) {
			rightValue = ((WmExpLiteralAttrNode)opRight).value();
		}
		if(opLeft instanceof WmExpLiteralAttrNode) {
			leftValue = ((WmExpLiteralAttrNode)opLeft).value();
		}
		// The checks run in order, so 0/1 returns the left literal 0 through the first case, and
		// 0/0 also returns the left 0 rather than a null node, because the 0/X case comes before
		// X/0.
		if (rightValue != null && (rightValue.match(1) || rightValue.match(1.0))) {
			// (X / 1) = X
			optimized = opLeft;
		} else if (leftValue != null && (leftValue.match(0) || leftValue.match(0.0))) {
			// (0 / X) = 0
			optimized = opLeft;
		} else if (rightValue != null && (rightValue.match(0) || rightValue.match(0.0))) {
			// (X / 0) = null
			optimized = new WmExpNullAttrNode();
		} 
		// With no simplification, a new node is built from the optimized operands and keeps this
		// node's protect info.
		if (optimized == null)
			optimized = new WmExpDivisionNode(opLeft, opRight, this.getProtectInfo());
		return optimized;
	}
	
	@Override
	public WmExpNode warp(final WmExpNode aggregator, final WmExpIdentifier relation,
			WmExpNode filter, WmProtectInfo protectInfo) throws Exception {
		// This node keeps the received info, while the operands get a clone with the start flag
		// cleared, so only this top node opens the protected expression.
		this.setProtectInfo(protectInfo);
		if ((protectInfo != null) && protectInfo.isProtectStart()) {
			protectInfo = (WmProtectInfo)protectInfo.clone();
			protectInfo.setProtectStart(false);
		}
		WmExpNode left = this._left.warp(aggregator, relation, filter, protectInfo);
		WmExpNode right;
		// A constant divisor is copied as is instead of being warped.
		if (this._right.isConstant())
			right = (WmExpNode)this._right.clone();
		else
			right = this._right.warp(aggregator, relation, filter, protectInfo);
		return new WmExpDivisionNode(left, right, this.getProtectInfo());
	}

}
