package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmCalcField;
import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * 表示属性（字段）；<br>
 * 当属性为计算字段时，由字段自身输出其计算表达式；<br>
 * 当属性为普通字段时，通过 writer 的 field 输出
 */
public class WmExpNamedAttributeNode extends WmExpAttrNode {
	private WmField _attribute;

	public WmExpNamedAttributeNode(WmField a) {
		_attribute = a;
	}

	public WmField getAttribute() {
		return _attribute;
	}

	@Override
	public WmExpNode analyze(WmExpStack stack) 
			throws WmDictionaryException {
		// Analysis is delegated to the field, and this node is returned unchanged.
		_attribute.analyze(stack);
		return this;
	}
	
	@Override
	public boolean isRelation(){
		return false;
	}
	
	@Override
	public Object[] stringTemplate() {
		return new Object[] {_attribute};
	}
	
	@Override
	public Object[] visitTemplate() {
		return new Object[] {_attribute};
	}
	
	@Override
	public WmExpNode warp(WmExpNode root, WmExpIdentifier id,
			WmExpNode iden, WmProtectInfo proInfo) throws Exception{
		setProtectInfo(proInfo);
		
		WmExpNode newNode = _attribute.warp(root, id, iden, proInfo);
		
		
		// When the field produces no warped node, this falls back to an aggregator around a clone
		// if an identifier is given. Otherwise, or if that also yields null, it returns a plain
		// clone.
		if ( newNode == null) {
			if ( id != null)
				newNode = root.cloneAggregator(id, (WmExpNode)this.clone());
			if ( newNode == null)
				newNode = (WmExpNode) this.clone();
		}		
		
		return newNode;
	}
	
	@Override
	public WmExpNode optimize() {
		// A calculated field is replaced by its own optimized expression, so this attribute node
		// drops out of the optimized tree.
		if (_attribute instanceof WmCalcField)
		{
			return ((WmCalcField) _attribute).getExpression().optimize();
		}
		else
			return this;
	}		
	
	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {
		// Calculated fields write their own expression. Plain fields go through writer.field
		// together with this node's protect info.
		if (_attribute.isCalc()) {
			return _attribute.write(writer);
		} else {
			return writer.field(_attribute, getProtectInfo());
		}
	}

	@Override
	public WmExpNodeType returnType() {
		return _attribute.getDataType();
	}
}
