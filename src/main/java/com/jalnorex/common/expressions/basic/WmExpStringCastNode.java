/*
 * Cast-to-string node whose result type is always STRING. write emits writer.castToString over the
 * written body and wraps it as a protected time expression when protection starts here. warp
 * records the protect info, gives the body a copy with the start flag cleared, warps the body with
 * all other arguments unchanged, and wraps the result in a new cast.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * 转换为 String 类型的数据
 */
public class WmExpStringCastNode extends WmExpCastNode {

	public WmExpStringCastNode() {
		super(WmExpNodeType.STRING);
	}

	public WmExpStringCastNode(WmExpNode operand) {
		super(WmExpNodeType.STRING, operand);
	}

	public WmExpStringCastNode(WmExpNode operand, WmProtectInfo proInfo){
		super(WmExpNodeType.STRING, operand, proInfo);
	}
	
	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		WmExpWriterNode newNode = writer.castToString(_body.write(writer));
		// Only the node where protection starts wraps itself; warp hands the body a copy with the
		// flag cleared, so the wrapping is not repeated inside.
		if(isProtectStart())
			newNode = writer.addProtectedTimeExpression(newNode, getProtectInfo().getCalcAggrType());
		return newNode;
	}

	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation,
			WmExpNode filter, WmProtectInfo proInfo) throws Exception {
		setProtectInfo(proInfo);	
		WmProtectInfo protectStartInfo = null;
		// The clone keeps the info stored on this node with its start flag still set, while the
		// body sees it cleared.
		if (proInfo != null && proInfo.isProtectStart()){
			protectStartInfo = (WmProtectInfo) proInfo.clone();
			protectStartInfo.setProtectStart(false);
		}else
			protectStartInfo = proInfo;
		
		// Unlike the arithmetic nodes, the body is warped even when it is constant.
		WmExpNode node = _body.warp(aggregator, relation, filter, protectStartInfo);		
		return new WmExpStringCastNode(node, getProtectInfo());
	}

	@Override
	public WmExpNodeType returnType() {
		return WmExpNodeType.STRING;
	}
}
