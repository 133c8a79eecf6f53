/*
 * Lets an expression tree be walked without producing any output text. The two entry points, write
 * and writeUnique, pass this writer to the node's own write method and return whatever it yields.
 * Every other builder method ignores its arguments and returns the one shared empty node held in
 * _null, whose text accessors all return empty strings. Beside the builders, the writer holds two
 * pieces of mutable state that callers set and read back: a three-valued bridge list flag, and a
 * filter entity with its depth. The aggregation stack and the pre- and post-write hooks do
 * nothing.
 */
package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

	/**
	 * class to be used for validation in the absence of some other writer.
	 *
	 */
	public class WmExpNullWriter  implements WmExpWriter {

		/**
		 * The single result node for every builder call in this writer; it is created in the
		 * constructor and never reassigned here, so all returned nodes are the same instance and
		 * compare equal by identity.
		 */
		WmExpNullWriterNode _null;

		public WmExpNullWriter() {
			// Created once per writer; as WmExpNullWriterNode is a non-static inner class, this
			// node also holds a reference to the writer that made it.
			_null = new WmExpNullWriterNode();
		}

		/**
		 * Result node whose four text accessors each return an empty string, so any text a caller
		 * assembles from this writer's results, whether as a conditional, a plain string, a name
		 * or an expression, is empty.
		 */
		class WmExpNullWriterNode implements WmExpWriterNode {

			public String asConditional() {
				return "";
			}

			public String asString() {
				return "";
			}

			public String name() {
				return "";
			}

		    // The null writer produces no expression text.
		    public String getExpression() {
		        return "";
		    }
		}

		/**
		 * exposedFieldName is not read, so this method and writeUnique behave identically; any
		 * exception thrown by the node's write passes straight to the caller.
		 */
		public WmExpWriterNode write(WmExpNode node, String exposedFieldName) throws Exception {
			return node.write(this);
		}

		/**
		 * Same as write: uniqueness is not enforced here, and the result is whatever the node's
		 * write returns for this writer.
		 */
		public WmExpWriterNode writeUnique(WmExpNode node, String exposedFieldName) throws Exception {
			return node.write(this);
		}

		/**
		 * Like all the builders below, this ignores the descriptor and operand list, and null or
		 * empty operands make no difference; the shared empty node comes back.
		 */
		public WmExpWriterNode WriteGeneral(WmGeneralFunctionDesc desc,	Vector<WmExpWriterNode> operands) {
			return _null;
		}

		public WmExpWriterNode simpleFunction(String functionName, Vector<WmExpWriterNode> operands) {
			return _null;
		}

		public WmExpWriterNode elemProtect(WmExpWriterNode node) {
			return _null;
		}

		public WmExpWriterNode protect(WmExpWriterNode node) {
			return _null;
		}

		public WmExpWriterNode identifier(WmIdentifier id) {
			return _null;
		}

		public WmExpWriterNode field(WmField field, WmProtectInfo protection) throws Exception {
			return _null;
		}

		public WmExpWriterNode literal(WmValue literal) {
			return _null;
		}

		public WmExpWriterNode relation(WmIdentifier label) {
			return _null;
		}

		/**
		 * The aggregate builders that follow, whether given only a field or a field with an
		 * expression and filter, all discard their inputs, and none of them calls addFilter.
		 */
		public WmExpWriterNode AGGR(WmExpWriterNode expression, WmExpWriterNode filter) {
			return _null;
		}

		public WmExpWriterNode sum(WmIdentifier field) {
			return _null;
		}

		public WmExpWriterNode sum(WmIdentifier field, WmExpWriterNode expression, WmExpWriterNode filter) {
			return _null;
		}

		public WmExpWriterNode mean(WmIdentifier field) {
			return _null;
		}

		public WmExpWriterNode mean(WmIdentifier field, WmExpWriterNode expression, WmExpWriterNode filter) {
			return _null;
		}


		public WmExpWriterNode min(WmIdentifier field) {
			return _null;
		}

		public WmExpWriterNode min(WmIdentifier field, WmExpWriterNode expression, WmExpWriterNode filter) {
			return _null;
		}


		public WmExpWriterNode max(WmIdentifier field) {
			return _null;
		}

		public WmExpWriterNode max(WmIdentifier field, WmExpWriterNode expression, WmExpWriterNode filter) {
			return _null;
		}


		public WmExpWriterNode stddev(WmIdentifier field) {
			return _null;
		}

		public WmExpWriterNode stddev(WmIdentifier field, WmExpWriterNode expression, WmExpWriterNode filter) {
			return _null;
		}


		public WmExpWriterNode count(WmIdentifier field, WmExpWriterNode expression, WmExpWriterNode filter) {
			return _null;
		}


		public WmExpWriterNode coalesce(Vector<WmExpWriterNode> operands) {
			return _null;
		}

		public WmExpWriterNode vcount(Vector<WmExpWriterNode> vector) {
			return _null;
		}

		public WmExpWriterNode vlabel(Vector<WmExpWriterNode> vector) {
			return _null;
		}

		public WmExpWriterNode vmean(Vector<WmExpWriterNode> vector) {
			return _null;
		}

		public WmExpWriterNode vmin(Vector<WmExpWriterNode> vector, boolean isInt) {
			// The isInt flag, also taken by vmax and vsum, changes nothing here; integer and float
			// forms give the same empty node.
			return _null;
		}

		public WmExpWriterNode vmax(Vector<WmExpWriterNode> vector, boolean isInt) {
			return _null;
		}

		public WmExpWriterNode vsum(Vector<WmExpWriterNode> vector, boolean isInt) {
			return _null;
		}

		public WmExpWriterNode vindex(Vector<WmExpWriterNode> vector) {
			return _null;
		}

		public WmExpWriterNode add(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode sub(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode mul(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		/**
		 * isIntegralDivision is ignored, so integral and floating division are not told apart, and
		 * a zero divisor raises nothing because no value is computed.
		 */
		public WmExpWriterNode div(WmExpWriterNode left, WmExpWriterNode right, boolean isIntegralDivision) {
			return _null;
		}

		public WmExpWriterNode mod(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode decode(Vector<WmExpWriterNode> operands) {
			return _null;
		}

		public WmExpWriterNode inGroup(WmExpWriterNode str, Vector<WmExpWriterNode> token) {
			return _null;
		}

		/**
		 * All three branches are discarded; this method makes no check that the antecedent is
		 * boolean or that ifTrue and ifFalse match.
		 */
		public WmExpWriterNode ternary(WmExpWriterNode antecedent,	WmExpWriterNode ifTrue, WmExpWriterNode ifFalse) {
			return _null;
		}

		public WmExpWriterNode NOT(WmExpWriterNode expression) {
			return _null;
		}

		public WmExpWriterNode NEGATE(WmExpWriterNode expression) {
			return _null;
		}

		public WmExpWriterNode POSITIVE(WmExpWriterNode expression) {
			return _null;
		}

		/**
		 * The comparison builders through NE, and AND and OR after them, neither compare nor
		 * combine anything; any pair of operands, of whatever type, yields the shared node.
		 */
		public WmExpWriterNode LT(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode GT(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode LE(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode GE(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode EQ(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode NE(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}


		public WmExpWriterNode AND(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode OR(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode inRange(WmExpWriterNode expressionToTest, WmExpWriterNode lowerBound, WmExpWriterNode upperBound) {
			return _null;
		}

		public WmExpWriterNode shiftLeft(WmExpWriterNode expression,	WmExpWriterNode bitCount) {
			return _null;
		}

		public WmExpWriterNode shiftRight(WmExpWriterNode expression,	WmExpWriterNode bitCount) {
			return _null;
		}

		public WmExpWriterNode bitOR(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode bitXOR(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode bitAND(WmExpWriterNode left, WmExpWriterNode right) {
			return _null;
		}

		public WmExpWriterNode bitShift(WmExpWriterNode value, WmExpWriterNode bitCount) {
			return _null;
		}

		public WmExpWriterNode bitShiftRight(WmExpWriterNode value,	WmExpWriterNode bitCount) {
			return _null;
		}

		public WmExpWriterNode bitNOT(WmExpWriterNode value) {
			return _null;
		}

		public WmExpWriterNode abs(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode floor(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode ceil(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode round(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode trunc(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode ln(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode log(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode exp(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode sqr(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode sqrt(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode pow(WmExpWriterNode value, WmExpWriterNode power) {
			return _null;
		}

		public WmExpWriterNode pi() {
			return _null;
		}

		/**
		 * The trigonometric builders declare Exception, but their bodies throw none; callers must
		 * still handle or declare it.
		 */
		public WmExpWriterNode arcCos(WmExpWriterNode value) throws Exception {
			return _null;
		}

		public WmExpWriterNode arcSin(WmExpWriterNode value) throws Exception {
			return _null;
		}

		public WmExpWriterNode arcTan(WmExpWriterNode value) throws Exception {
			return _null;
		}

		public WmExpWriterNode cos(WmExpWriterNode value) throws Exception {
			return _null;
		}

		public WmExpWriterNode degrees(WmExpWriterNode value) throws Exception {
			return _null;
		}

		public WmExpWriterNode radians(WmExpWriterNode value) throws Exception {
			return _null;
		}

		public WmExpWriterNode sin(WmExpWriterNode value) throws Exception {
			return _null;
		}

		public WmExpWriterNode tan(WmExpWriterNode value) throws Exception {
			return _null;
		}

		public WmExpWriterNode substring(WmExpWriterNode value, WmExpWriterNode startPos) {
			return _null;
		}

		public WmExpWriterNode substring(WmExpWriterNode value, WmExpWriterNode startPos, WmExpWriterNode length) {
			return _null;
		}

		public WmExpWriterNode nullValue(WmExpWriterNode value, WmExpWriterNode replaceVal) {
			return _null;
		}

		public WmExpWriterNode isNull(WmExpWriterNode value) {
			return _null;
		}
		
		public WmExpWriterNode nullout() {
			return _null;
		}

		public WmExpWriterNode nullInt() {
			return _null;
		}

		public WmExpWriterNode nullFloat() {
			return _null;
		}

		/**
		 * The no-argument builders such as numDays and numHours, like pi and nullout above, return
		 * the shared node without touching any writer state.
		 */
		public WmExpWriterNode numDays() {
			return _null;
		}

		public WmExpWriterNode numHours() {
			return _null;
		}

		public WmExpWriterNode numPeriods(WmExpWriterNode frequency) {
			return _null;
		}

		public WmExpWriterNode stringToInt(WmExpWriterNode value) {
			return _null;
		}

		public WmExpWriterNode stringToFloat(WmExpWriterNode value) {
			return _null;
		}

		public WmExpWriterNode numToString(WmExpWriterNode value, WmExpWriterNode format) {
			return _null;
		}

		public WmExpWriterNode numToString(WmExpWriterNode value, WmExpWriterNode format, WmExpWriterNode nullOutValue) {
			return _null;
		}

		public WmExpWriterNode dateToString(WmExpWriterNode value) {
			return _null;
		}

		public WmExpWriterNode stringToDate(WmExpWriterNode value) {
			return _null;
		}

		public WmExpWriterNode dateToString(WmExpWriterNode value, WmExpWriterNode format) {
			return _null;
		}

		public WmExpWriterNode stringToDate(WmExpWriterNode value, WmExpWriterNode format) {
			return _null;
		}

		public WmExpWriterNode tokenize(WmExpWriterNode theStringExpr, WmExpWriterNode delimiterExpr, WmExpWriterNode whichTokenExpr) {
			return _null;
		}

		public WmExpWriterNode castToInt(WmExpWriterNode value) {
			return _null;
		}

		public WmExpWriterNode castToFloat(WmExpWriterNode value) {
			return _null;
		}

		public WmExpWriterNode castToString(WmExpWriterNode value) {
			return _null;
		}

		/**
		 * isIntegral is ignored; numeric and string casts of an entity attribute both yield the
		 * shared node without reading the attribute.
		 */
		public WmExpWriterNode castEntityAttributeToNumber(WmExpWriterNode value, boolean isIntegral) throws Exception {
			return _null;
		}

		public WmExpWriterNode castEntityAttributeToString(WmExpWriterNode value, boolean isIntegral) throws Exception {
			return _null;
		}

		public WmExpWriterNode trafficOffered(WmExpWriterNode label, WmExpWriterNode trafficValue) {
			return _null;
		}

		public WmExpWriterNode offTraffic(WmExpWriterNode label, WmExpWriterNode offerer) {
			return _null;
		}

		public WmExpWriterNode oraRankTime(WmExpWriterNode expressionToReport, WmExpWriterNode expressionToGroupBy) {
			return _null;
		}

		public WmExpWriterNode oraRankElement(WmExpWriterNode expressionToReport, WmExpWriterNode expressionToGroupBy) {
			return _null;
		}

		public WmExpWriterNode oraPercentRankTime(WmExpWriterNode expressionToReport, WmExpWriterNode expressionToGroupBy) {
			return _null;
		}

		public WmExpWriterNode oraPercentRankElement(WmExpWriterNode expressionToReport, WmExpWriterNode expressionToGroupBy) {
			return _null;
		}

		public WmExpWriterNode oraLag(WmExpWriterNode expressionToLag, WmExpWriterNode numWindow) {
			return _null;
		}

		public WmExpWriterNode oraFilter(WmExpWriterNode expressionToFilter, WmExpWriterNode filterIdExpr) {
			return _null;
		}
		
		/**
		 * The literal builders discard their value, so intValue(5), doubleValue(2.5) and
		 * stringValue("x") all return the same node with empty text.
		 */
		public WmExpWriterNode intValue(int value) {
			return _null;
		}
		
		public WmExpWriterNode booleanValue(boolean value) {
			return _null;
		}
		
		public WmExpWriterNode doubleValue(double value) {
			return _null;
		}

		public WmExpWriterNode stringValue(String value) {
			return _null;
		}
		
		/**
		 * Unlike the other builders, this one takes raw expression nodes rather than written ones,
		 * but it does not call write on them; list, bridgedAggr and expr are left untouched.
		 */
		public WmExpWriterNode rewriteBridgeList(WmExpNode list, WmIdentifier bridgedAggr, WmExpNode expr) {
			return _null;
		}
		
		public WmExpWriterNode bridgeList(WmExpWriterNode list, WmExpWriterNode expr) {
			return _null;
		}
		
		public WmExpWriterNode addRollupField(WmExpWriterNode expr) {
			return _null;
		}
		
		public WmExpWriterNode firstIndex(WmExpWriterNode subString, WmExpWriterNode theString) {
			return _null;
		}
		
		public WmExpWriterNode lastIndex(WmExpWriterNode subString, WmExpWriterNode theString) {
			return _null;
		}

		public WmExpWriterNode inTokenizedString(WmExpWriterNode delims, WmExpWriterNode baseToken, WmExpWriterNode tokString) {
			return _null;
		}

		/**
		 * aggType is not consulted; every aggregation type yields the same node.
		 */
		public WmExpWriterNode addProtectedTimeExpression(WmExpWriterNode tailPoint, AggregationType aggType) throws Exception {
			return _null;
		}

		public WmExpWriterNode numEntityPeriods(WmExpWriterNode identifier) throws Exception {
			return _null;
		}

		public WmExpWriterNode getKciLimit(WmExpWriterNode n0, WmExpWriterNode n1, WmExpWriterNode n2) throws Exception {
			return _null;
		}

		public WmExpWriterNode toLower(WmExpWriterNode operand) {
			return _null;
		}

		public WmExpWriterNode toUpper(WmExpWriterNode operand) {
			return _null;
		}
		
		public WmExpWriterNode concat(Vector<WmExpWriterNode> operands) {
			return _null;
		}
		
		public WmExpWriterNode length(WmExpWriterNode operand) {
			return _null;
		}
		
		public WmExpWriterNode reverse(WmExpWriterNode operand) {
			return _null;
		}

		/**
		 * None of the seven projection arguments is inspected, so their order or nullness has no
		 * effect here.
		 */
		public WmExpWriterNode projectTime(WmExpWriterNode column, WmExpWriterNode mode, WmExpWriterNode semantics, WmExpWriterNode numTailpoints, WmExpWriterNode discountCumulative, WmExpWriterNode discountRate, WmExpWriterNode noScaleUp) throws Exception {
			return _null;
		}

		/**
		 * As with projectTime, all six arguments are dropped.
		 */
		public WmExpWriterNode trend(WmExpWriterNode freq, WmExpWriterNode targetPeriod, WmExpWriterNode metricExpr, WmExpWriterNode bounds, WmExpWriterNode groupBy, WmExpWriterNode hierarchyElem) throws Exception {
			return _null;
		}
    
    // bridge list state machine
    
    private int _bridgeListState = -1;
    
    /**
     * _bridgeListState encodes left as 0, right as 1 and undefined as -1, and starts at -1;
     * exactly one of the three getters is true at any time, because the setters only ever store
     * those three values.
     */
    public boolean getBridgeListLeft() {
    	return _bridgeListState == 0;
    }

    public boolean getBridgeListRight() {
    	return _bridgeListState == 1;
    }

    public boolean getBridgeListUndefined() {
    	return _bridgeListState == -1;
    }

    /**
     * Each setter overwrites the previous state outright, so calling setBridgeListLeft and then
     * setBridgeListRight leaves only right true; no method in this class resets the state after a
     * write.
     */
    public void setBridgeListLeft() {
    	_bridgeListState = 0;
    }

    public void setBridgeListRight() {
    	_bridgeListState = 1;
    }

    public void setBridgeListUndefined() {
    	_bridgeListState = -1;
    }
    
    /**
     * The filter entity and depth are set and cleared together; the defaults, null and -1, match
     * what clearFilterDepth restores.
     */
    private WmEntity _entity = null;
    private int _depth = -1;
    
    /**
     * Stores both values as given, with no range check; setFilterDepth(e, 2) makes getFilterDepth
     * return 2 and getFilterEntity return e until the next set or clear.
     */
    public void setFilterDepth(WmEntity entity, int depth) {
    	_depth = depth;
    	_entity = entity;
    }

    public void clearFilterDepth() {
    	_depth = -1;
    	_entity = null;
    }
    
    /**
     * Returns -1 after construction or clearFilterDepth, but also after setFilterDepth with -1, so
     * -1 alone does not show whether an entity is set.
     */
    public int getFilterDepth() {
    	return _depth;
    }
    
    public WmEntity getFilterEntity() {
    	return _entity;
    }

    /**
     * The aggregation stack keeps nothing: pushAggr discards its argument, and popAggr does
     * nothing, even when nothing was pushed.
     */
    public void pushAggr(String aggr) {
    }

    public void popAggr() {
    }

    /**
     * Always null, and stackSize always 0, whatever pushes came before, so callers see an empty
     * stack at all times.
     */
    public String peekAggr() {
    	return null;
    }

    public int stackSize() {
    	return 0;
    }

    /**
     * The filter node is dropped; nothing accumulates across calls.
     */
    public void addFilter(WmExpWriterNode expr) {
    }

    /**
     * allowNames is not passed on, so both forms behave the same in this class.
     */
    public void preWrite(WmIdentifier id, boolean allowNames) {
    	// Both forms reach the one-argument preWrite, which a subclass may override.
    	preWrite(id);
    }

    /**
     * Does nothing here, as do postWrite and uses, so calling them in any order or number has no
     * effect on this writer's state.
     */
    public void preWrite(WmIdentifier id) {
    }

    public void postWrite(WmIdentifier id) {
    }
    
    public void uses(WmEntity entity) {
    }

}
