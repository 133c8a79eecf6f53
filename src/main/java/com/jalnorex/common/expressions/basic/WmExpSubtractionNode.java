/*
 * Subtraction node. write emits writer.sub over both written children and wraps the result as a
 * protected time expression when protection starts here. warp records the protect info, gives the
 * operands a copy with the start flag cleared, and warps each non-constant operand with the
 * relation. It then rebuilds the subtraction with this node's protect info.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * 减法 a - b
 */
public class WmExpSubtractionNode extends WmExpBinaryNode {
	boolean _linearPolynomialMemo;
	boolean _linearPolynomialSet = false;
	
	public WmExpSubtractionNode(WmExpNode l, WmExpNode r) {
		super(l, r, "-");
	}
	
	/**
	 * 减法生成子节点
	 * @param l 左节点
	 * @param r 右节点
	 * @param proInfo protect 信息
	 */
	public WmExpSubtractionNode(WmExpNode l, WmExpNode r, WmProtectInfo proInfo){
		super(l, r, "-", proInfo);
	}

	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		WmExpWriterNode newNode = writer.sub(_left.write(writer), _right.write(writer));
		// Only the node where protection starts is wrapped; its operands got the flag cleared
		// during warp, so there is a single wrapper at the top.
		if(isProtectStart())
			newNode = writer.addProtectedTimeExpression(newNode, getProtectInfo().getCalcAggrType());
		return newNode;
	}

	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation,
			WmExpNode filter, WmProtectInfo proInfo)
			throws Exception {
		setProtectInfo(proInfo);
		
		WmProtectInfo leftProInfo = null;
		// Cloning keeps the stored info's start flag set for this node while the operands see it
		// cleared; when the info is null or protection does not start here, the same object is
		// passed down.
		if ( proInfo != null && proInfo.isProtectStart()){
			leftProInfo = (WmProtectInfo) proInfo.clone();
			leftProInfo.setProtectStart(false);
		}else{
			leftProInfo = proInfo;
		}		
		
		// Constant operands are copied and not warped, and the relation goes to each non-constant
		// operand, so any aggregation is placed on the operands rather than on the difference.
		WmExpNode left = _left.isConstant() ? 
				(WmExpNode) _left.clone() : _left.warp(aggregator, relation, filter, 
						leftProInfo);
		WmExpNode right =  (_right.isConstant() ? 
				(WmExpNode) _right.clone() : _right.warp(aggregator, relation, filter,
						leftProInfo));
		
		return new WmExpSubtractionNode(left, right,
				getProtectInfo());
		
	}

}
