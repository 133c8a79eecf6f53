/*
 * Equality comparison node that writes its operands through the writer's EQ call; newInstance lets
 * the shared logical-node code rebuild an equality node from new operands.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public class WmExpEqualityNode extends WmExpLogicalNode {

	public WmExpEqualityNode(final WmExpNode left, final WmExpNode right) {
		super(left, right, "=");
	}

	@Override
	public WmExpWriterNode write(final WmExpWriter writer) throws Exception {
		return writer.EQ(_left.write(writer),_right.write(writer));
	}
	
	@Override
	protected WmExpNode newInstance(final WmExpNode left, final WmExpNode right)
	{
		return new WmExpEqualityNode(left,right);
	}

}
