/*
 * Multi-branch function whose first argument names an entity. analyze replaces that argument with
 * the entity's vendor id node, and write hands every written argument to the writer's decode. The
 * aggregator pushes visit only the arguments at even indexes from 2, plus the last argument when
 * the count is even.
 */
package com.jalnorex.common.expressions.function.aggregation;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmVendorIdExpNode;
import com.jalnorex.common.expressions.WmVendorIdField;
import com.jalnorex.common.expressions.kpi.WmExpCacheParser;

import java.util.Vector;

public class WmVCaseFunctionNode extends WmExpFunctionNode {

	/**
	 * Three arguments are required and up to ten more are accepted.
	 */
	@Override
	public int getMinimumArgs() {
		return 3;
	}

	@Override
	public String getName() {
		return "vcase";
	}

	@Override
	public int getOptionalArgs() {
		return 10;
	}

	@Override
	public WmExpNodeType getReturnType() {
		return WmExpNodeType.UNKNOWN;
	}

	public String printParsedExpression(WmExpCacheParser parser) { 
		return super.printParsedExpression(parser);
	}

	/**
	 * The current entity is marked as aggregated while the arguments are rewritten and unmarked
	 * afterwards. Example: with six arguments the loop visits indexes 2 and 4, and the even count
	 * adds index 5. With five arguments only 2 and 4 are visited, and indexes 1 and 3 stay as they
	 * are.
	 */
	public WmExpNode pushEntityAggregator(WmExpCacheParser parser,  WmEntityAggregationFunctionNode entityAggregation) {
		parser.pushAggregatedEntity(parser.peek());
		for (int i = 2; i < _arguments.size(); i+=2){
			_arguments.set(i, arg(i).pushEntityAggregator(parser, entityAggregation));
		}
		if ((_arguments.size() & 1) == 0){
			int d = _arguments.size() - 1;
			_arguments.set(d, arg(d).pushEntityAggregator(parser, entityAggregation));
		}
		parser.popAggregatedEntity();
		// If the outer aggregated entity is the current one, the node stays as it is; otherwise
		// entityAggregation.set wraps it.
		if (parser.peekAggregatedEntity() != null &&  parser.peekAggregatedEntity().entityId()  == parser.peek().entityId()){
			return this;
		}
		
		return entityAggregation.set(parser, this);
	}

	@Override
	public WmExpNode pushTimeAggregator(WmExpCacheParser parser, 	WmTimeAggregationFunctionNode timeAggregation) {
		// Uses the same argument selection as pushEntityAggregator, but without the entity
		// marking, and the node is never wrapped.
		for (int i = 2; i < _arguments.size(); i+=2){
			_arguments.set(i, arg(i).pushTimeAggregator(parser, timeAggregation));
		}
		if ((_arguments.size() & 1) == 0){
			int d = _arguments.size() - 1;
			_arguments.set(d, arg(d).pushTimeAggregator(parser, timeAggregation));
		}
		
		return this;
	}

	@Override
	public WmExpNode analyze(WmExpStack s) throws WmDictionaryException {	
		// The entity is found from the first argument's expression string, and its vendor id field
		// replaces that argument before the base analysis runs.
		String entityName = arg(0).expressionString();
		WmEntity entity = s.getDictionary().findEntity(entityName);
		WmVendorIdField vendorField = s.getDictionary().getVendorIdField(entity);
		
		WmVendorIdExpNode vendorNode = new WmVendorIdExpNode(vendorField);
		_arguments.set(0, vendorNode);
		
		return super.analyze(s);
		
	}

	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception {	
		// The whole argument list, vendor id node first, is written and goes to the writer's decode.
		Vector<WmExpWriterNode> written = new Vector<WmExpWriterNode>();
		for (int i = 0; i < numArgs(); i++)
			written.add(arg(i).write(writer));
		return writer.decode(written);
	}

}
