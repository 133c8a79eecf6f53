/*
 * Greater-or-equal comparison node that writes its operands through the writer's GE call;
 * newInstance lets the logical-node base rebuild the same comparison from new operands.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;

public class WmExpGENode extends WmExpLogicalNode {

	public WmExpGENode(final WmExpNode left, final WmExpNode right) {
		super(left, right, ">=");
	}

	@Override
	public WmExpWriterNode write(final WmExpWriter writer) throws Exception {
		return writer.GE(_left.write(writer),_right.write(writer));
	}

	@Override
	protected WmExpNode newInstance(final WmExpNode left, final WmExpNode right)
	{
		return new WmExpGENode(left,right);
	}

}
