/*
 * Base class for binary logical operators whose result type is always BOOLEAN. analyze first runs
 * the inherited binary analysis, then rejects a STRING operand paired with a non-STRING operand,
 * letting UNKNOWN pass on either side. warp warps both children with the same arguments and hands
 * them to the subclass's newInstance, so each operator gets rebuilt as its own kind.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.exception.WmIncompatibleOperandsException;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public abstract class WmExpLogicalNode extends WmExpBinaryNode {

	protected WmExpLogicalNode(WmExpNode left, WmExpNode right, String op) {
		super(left, right, op);
	}

	// 子类返回一个实例
	protected abstract WmExpNode newInstance(WmExpNode left, WmExpNode right);

	@Override
	public WmExpNode analyze(WmExpStack stack)
			throws WmDictionaryException {
		// The type checks read the children after the base analysis has run; if they pass, the
		// base result is returned unchanged.
		WmExpNode result = super.analyze(stack); 
		//字符串与非字符串不能一起运算
		if (_left.returnType() == WmExpNodeType.STRING
				&& _right.returnType() != WmExpNodeType.STRING
				&& _right.returnType() != WmExpNodeType.UNKNOWN) {
			// For example, STRING with NUMBER throws, and the message is the left type, the
			// operator and the right type joined together; STRING with UNKNOWN passes.
			throw new WmIncompatibleOperandsException(""+_left.returnType()
					+_op+_right.returnType());
		}
		if (_right.returnType() == WmExpNodeType.STRING
				&& _left.returnType() != WmExpNodeType.STRING
				&& _left.returnType() != WmExpNodeType.UNKNOWN){
			throw new WmIncompatibleOperandsException(""+_left.returnType()
					+_op+_right.returnType());
		}
		return result;
	}
	
	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo info)
			throws Exception {
		// Unlike the arithmetic nodes, the protect info is passed down unchanged and its
		// protect-start flag is not cleared.
		WmExpNode left = _left.warp(aggregator, relation, filter, info);
		WmExpNode right = _right.warp(aggregator, relation, filter, info);
		return newInstance(left, right);
	}

	@Override
	public WmExpNodeType returnType() {
		return WmExpNodeType.BOOLEAN;
	}
}
