/*
 * Null literal node. write emits writer.nullout, analyze returns the node unchanged, and its
 * string template is "NULL". Because isConstant is true, the arithmetic nodes clone it instead of
 * warping it.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * Null
 */
public class WmExpNullAttrNode extends WmExpAttrNode {

	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		return writer.nullout();
	}

	@Override
	public WmExpNode analyze(WmExpStack stack) {
		return this;
	}

	@Override
	public Object[] stringTemplate() {
		return new Object[] {"NULL"};
	}

	@Override
	public boolean isRelation() {
		return false;
	}

	@Override
	public boolean isConstant(){
		return true;
	}
	
	@Override
	public WmExpNode warp(WmExpNode root, WmExpIdentifier id,
			WmExpNode iden, WmProtectInfo info) throws Exception {
		// The aggregator, relation, filter and protect info are all ignored; a fresh copy is
		// returned so the warped tree does not share this node.
		return (WmExpNode) clone();
	}
}
