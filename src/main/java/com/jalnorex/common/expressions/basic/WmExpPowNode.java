/*
 * Power node. write emits writer.pow over both written children and wraps the result when
 * protection starts here. warp records the protect info, gives the operands a copy with the start
 * flag cleared, and rebuilds the node with the warped operands.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * 幂函数
 */
public class WmExpPowNode extends WmExpBinaryNode {
	
	public WmExpPowNode(WmExpNode l, WmExpNode r) {
		super(l, r, "^");
	}
	
	public WmExpPowNode(WmExpNode l, WmExpNode r, WmProtectInfo proInfo) {
		super(l, r, "^", proInfo);
	}

	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		WmExpWriterNode newNode = writer.pow(_left.write(writer), 
				_right.write(writer));
		if (isProtectStart())
			newNode = writer.addProtectedTimeExpression(newNode, 
					getProtectInfo().getCalcAggrType());
		return newNode;
	}

	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, 
			WmProtectInfo proInfo)
			throws Exception {
		setProtectInfo(proInfo);
		WmProtectInfo leftProInfo = null;
		if ( proInfo != null && proInfo.isProtectStart()){
			leftProInfo = (WmProtectInfo) proInfo.clone();
			leftProInfo.setProtectStart(false);
		}else
			leftProInfo = proInfo;
		
		// The base is always warped, even when it is constant, while a constant exponent is cloned
		// as is.
		WmExpNode left = _left.warp(aggregator, relation, filter, leftProInfo);
		WmExpNode right =  (_right.isConstant()) ?
				(WmExpNode) _right.clone() : 
					_right.warp(aggregator, relation, filter, leftProInfo);
		
		return new WmExpPowNode(left, right, getProtectInfo());
	}
}
