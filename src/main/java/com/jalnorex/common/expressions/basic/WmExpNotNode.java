/*
 * Logical negation node whose result is always BOOLEAN. write emits writer.NOT over the written
 * operand. warp warps the single operand with unchanged arguments and wraps the result in a new
 * negation; this node neither records protect info nor adds protected wrapping.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * 逻辑非 !a
 */
public class WmExpNotNode extends WmExpUnaryNode {
	public WmExpNotNode(WmExpNode n) {
		super(n, "!");
	}
	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		return writer.NOT(_node.write(writer));
	}
	
	@Override
	public WmExpNode warp(WmExpNode root, WmExpIdentifier id,
			WmExpNode iden, WmProtectInfo info) throws Exception {
		WmExpNode node = _node.warp(root, id, iden, info);
		return new WmExpNotNode(node);
	}
	
	@Override
	public WmExpNodeType returnType() {
		return WmExpNodeType.BOOLEAN;
	}
}
