/*
 * Float cast node that writes its body through the writer's float conversion, and on warp rebuilds
 * itself around the warped body.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpFloatCastNode extends WmExpCastNode {
	public WmExpFloatCastNode()
	{
		super(WmExpNodeType.FLOAT);
	}
	
	public WmExpFloatCastNode(final WmExpNode body)
	{
		super(WmExpNodeType.FLOAT, body);
	}

	public WmExpFloatCastNode(final WmExpNode body, final WmProtectInfo protectInfo)
	{
		super(WmExpNodeType.FLOAT, body, protectInfo);
	}

	
	@Override
	public WmExpWriterNode write(final WmExpWriter writer) throws Exception {
		// Requires a body; after the no-argument constructor it is still null.
		WmExpWriterNode node = writer.castToFloat(_body.write(writer));
		// Only the node where protection starts wraps the converted value in a protected time
		// expression.
		if (this.isProtectStart())
			node = writer.addProtectedTimeExpression(node, this.getProtectInfo().getCalcAggrType());
		return node;
	}

	@Override
	public WmExpNode warp(final WmExpNode aggregator, final WmExpIdentifier relation,
			WmExpNode filter, WmProtectInfo protectInfo) throws Exception {
		// This node keeps the received protect info while the body gets a clone with the start
		// flag cleared, so the protected wrapper is added once, at the top.
		this.setProtectInfo(protectInfo);
		if ((protectInfo != null) && protectInfo.isProtectStart()) {
			protectInfo = (WmProtectInfo)protectInfo.clone();
			protectInfo.setProtectStart(false);
		}
		return new WmExpFloatCastNode(this._body.warp(aggregator, relation, filter, protectInfo), this.getProtectInfo());
	}
	
	public WmExpNodeType returnType()
	{
		return WmExpNodeType.FLOAT;
	}
}
