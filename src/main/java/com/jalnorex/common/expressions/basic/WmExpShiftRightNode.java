/*
 * Bitwise right shift node. write emits writer.shiftRight over the left and then the right written
 * child, with no protect wrapping. warp throws UnsupportedOperationException whenever it reaches
 * this node.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * 位右移 a >> b
 */
public class WmExpShiftRightNode extends WmExpBinaryNode {

	public WmExpShiftRightNode(WmExpNode l, WmExpNode r) {
		super(l, r, ">>");
	}

	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		return writer.shiftRight(_left.write(writer), _right.write(writer));
	}

	@Override
	public WmExpNode warp(WmExpNode root, WmExpIdentifier id, WmExpNode iden,
			WmProtectInfo info) throws Exception {
		// The warp of the enclosing node fails here; nothing is rebuilt for this operator.
		throw new UnsupportedOperationException();
	}

}
