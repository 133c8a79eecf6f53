/*
 * Multiplication node. write emits writer.mul and wraps the result as a protected time expression
 * when protection starts here. optimize first optimizes both children and then folds literal zeros
 * and ones. warp records the protect info, clears the start flag on a copy for the children, and
 * passes the relation down to each non-constant operand.
 */
package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmValue;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * 乘法 a * b
 */
public class WmExpMultiplicationNode extends WmExpBinaryNode {
	
	boolean _linearPolynomialMemo;
	boolean _linearPolynomialSet = false;
	
	public WmExpMultiplicationNode(WmExpNode l, WmExpNode r) {
		super(l, r, "*");
	}
	
	public WmExpMultiplicationNode(WmExpNode l, WmExpNode r, WmProtectInfo proInfo){
		super(l, r, "*", proInfo);
	}	

	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		WmExpWriterNode newNode = writer.mul(_left.write(writer), 
				_right.write(writer));
		if (isProtectStart())
			newNode = writer.addProtectedTimeExpression(newNode, 
					getProtectInfo().getCalcAggrType());
		return newNode;
	}
	
	@Override
	public WmExpNode optimize() {

		// A null result after the checks below means no folding rule applied.
		WmExpNode result = null;
		WmExpNode left = _left.optimize();
		WmExpNode right = _right.optimize();
		
		WmValue rightval=null;
		WmValue leftval=null;
		if(right instanceof WmExpLiteralAttrNode)
			rightval = ((WmExpLiteralAttrNode) right).value();
		if(left instanceof WmExpLiteralAttrNode)
			leftval = ((WmExpLiteralAttrNode) left).value();
		
		// The right literal is checked before the left, and each is matched as both int and
		// double, so 0 and 0.0 both count. For x*0 the zero literal itself is returned; for x*1 it
		// is x. For 0*1 the right value 1 matches first, so the result is the left literal 0.
		if(rightval!=null && (rightval.match(0)||rightval.match(0.0))){
			result = right;
		}
		else if(rightval!=null && (rightval.match(1)||rightval.match(1.0))){
			result = left;
		}
		else if(leftval!=null &&(leftval.match(0)||leftval.match(0.0))){
			result = left;
		}
		else if(leftval!=null && (leftval.match(1)||leftval.match(1.0))){
			result = right;
		}
		// No rule applied, so the product is rebuilt from the optimized children and keeps this
		// node's protect info.
		if(result == null)
			result = new WmExpMultiplicationNode(left, right, getProtectInfo());
		
		return result;
	}

	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, 
			WmProtectInfo proInfo) throws Exception {
		setProtectInfo(proInfo);
		
		WmProtectInfo leftProInfo = null;
		// Cloning keeps the stored info's start flag intact while the operands get a copy with it
		// cleared, so only this node wraps itself in write.
		if ( proInfo != null && proInfo.isProtectStart()){
			leftProInfo = (WmProtectInfo) proInfo.clone();
			leftProInfo.setProtectStart(false);
		}else
			leftProInfo = proInfo;
		
		// Unlike modulo, the relation is passed to each operand, so any aggregation lands on the
		// operands and not on the product.
		WmExpNode left = _left.isConstant() ? 
				(WmExpNode) _left.clone() : 
					_left.warp(aggregator, relation, filter, leftProInfo);
		
		WmExpNode right = _right.isConstant() ?
				(WmExpNode) _right.clone() :
					_right.warp(aggregator, relation, filter, leftProInfo);
		
		 return new WmExpMultiplicationNode(left, right,
				getProtectInfo());
	}
}
