/*
 * Walks an expression and collects every field it reaches into a list, in the order they are
 * visited. Field visits append and then continue through the inherited recurse. Function nodes,
 * context pushes and context visits do nothing here, so function nodes are not descended into
 * through this visitor.
 */
package com.jalnorex.common.expressions.visitor;

import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpression;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.logging.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TrafficFieldVisitor extends WmBasicExpressionVisitor {
	private final Logger _logger = LogHelper.getLogger(this.getClass());												
	private ArrayList _fields = new ArrayList();										
	private int _depth = 0;

	@Override
	public void pushContext(com.jalnorex.common.expressions.WmEntity entity, WmExpNode filter) {
		
	}

	/**
	 * The fields collected so far.
	 */
	public List getFields() {
		// The live list is returned, so later visits keep adding to what a caller already holds.
		return _fields;
	}

	/**
	 * Unwraps the expression to its root node and dispatches on that.
	 */
	public void visit(WmExpression expression) throws Exception {
		this.visit( expression.expression());
	}

	@Override
	public void visit(WmField field) throws Exception {
		_logger.debug("Found attribute: "+field.fieldName());		
		// No duplicate check is made, so a field reached twice is listed twice.
		_fields.add(field);
		recurse(field);
	}

	@Override
	public void visit(WmExpFunctionNode node) throws Exception {
		//NOP
		
	}
	
	@Override
	public void visitContext(ExpressionVisitorInterface visitor, List list) throws Exception {
		
	}
																			
}
