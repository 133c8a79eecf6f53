/*
 * Modulo node. write emits writer.mod over both written children and wraps the result as a
 * protected time expression when protection starts here. warp records the protect info, gives the
 * children a copy with the start flag cleared, and warps only non-constant children, always with a
 * null relation. When a relation is given, the whole modulo is wrapped once through the
 * aggregator.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * 取模(modulo) 操作
 */
public class WmExpModuloNode extends WmExpBinaryNode {
	
	public WmExpModuloNode(WmExpNode l, WmExpNode r) {
		super(l, r, "%");
	}
	
	public WmExpModuloNode(WmExpNode l, WmExpNode r, WmProtectInfo proInfo){
		super(l, r, "%", proInfo);
	}

	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		WmExpWriterNode newNode = writer.mod(_left.write(writer), 
				_right.write(writer));
		// Only the node where protection starts wraps itself; warp cleared the flag for its
		// children, so the wrapping is not repeated inside.
		if (isProtectStart())
			newNode = writer.addProtectedTimeExpression(newNode, 
					getProtectInfo().getCalcAggrType());
		return newNode;
	}

	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, 
			WmProtectInfo proInfo) throws Exception {
		setProtectInfo(proInfo);
		
		WmProtectInfo leftProInfo = null;
		// The clone keeps the info stored by setProtectInfo with its start flag set while the
		// children see it cleared.
		if ( proInfo != null && proInfo.isProtectStart()){
			leftProInfo = (WmProtectInfo) proInfo.clone();
			leftProInfo.setProtectStart(false);
		}else
			leftProInfo = proInfo;
		
		// The relation is withheld from the operands, so the aggregation is applied at the modulo
		// level below instead of on each operand.
		WmExpNode left = (_left.isConstant()) ? 
				(WmExpNode) _left.clone() : 
					_left.warp(aggregator, null, filter, leftProInfo);
				
		WmExpNode right = (_right.isConstant() ? 
				(WmExpNode) _right.clone() : 
					_right.warp(aggregator, null, filter, leftProInfo));
				
		WmExpNode newNode = new WmExpModuloNode(left, right,
				getProtectInfo());
		// With no relation the bare modulo is returned; any aggregation then belongs to an
		// enclosing node.
		if (relation != null) {
			newNode = aggregator.cloneAggregator(relation, newNode);
			return newNode;
		}
		return newNode;
	}
}
