/*
 * Logical OR node. analyze runs the inherited check against mixing strings with non-strings, then
 * requires each operand to be BOOLEAN or UNKNOWN. write emits writer.OR over both written
 * children, and newInstance lets the inherited warp rebuild an OR from warped children.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.exception.WmIncompatibleOperandsException;

/**
 * OR a b
 */
public class WmExpOrNode extends WmExpLogicalNode {
	public WmExpOrNode(WmExpNode l, WmExpNode r) {
		super(l, r, "||");
	}

	@Override
	public WmExpNode analyze(WmExpStack stack) 
			throws WmDictionaryException {
		// The inherited string check runs first, so a STRING operand next to a non-STRING operand
		// fails there before these checks.
		WmExpNode result = super.analyze(stack);
		// For example, NUMBER || BOOLEAN throws here; the message lists both operand types around
		// "||" even when only one side is at fault.
		if (_left.returnType() != WmExpNodeType.BOOLEAN && 
				_left.returnType() != WmExpNodeType.UNKNOWN){
			throw new WmIncompatibleOperandsException(""+_left.returnType()
					+_op+_right.returnType());
		}
		
		if (_right.returnType() != WmExpNodeType.BOOLEAN && 
				_right.returnType() != WmExpNodeType.UNKNOWN){
			throw new WmIncompatibleOperandsException(""+_left.returnType()
					+_op+_right.returnType());
		}
		return result;
	}
	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		return writer.OR(_left.write(writer), _right.write(writer));
	}

	@Override
	protected WmExpNode newInstance(WmExpNode left, WmExpNode right) {
		return new WmExpOrNode(left, right);
	}
	
}
