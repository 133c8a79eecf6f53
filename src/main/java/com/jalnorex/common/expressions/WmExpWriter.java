/*
 * Declares a writer that turns an expression model into a tree of WmExpWriterNode results. Most
 * methods take operands that are already written nodes and return a new node, so a caller builds
 * bottom-up: it first makes leaves from model objects or plain values, then passes them into
 * operator, function and aggregate methods. write and writeUnique take a WmExpNode root. The void
 * methods (bridge-list side, filter entity and depth, aggregation names, uses) change writer state
 * that the other calls run alongside.
 */
package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

/**
 * Every method declares throws Exception except these: the three bridge-list setters, the filter
 * and aggregation-name methods other than addFilter, uses, and stackSize. Callers that chain
 * node-building calls must handle or propagate a checked Exception at each step.
 */
public interface WmExpWriter {
    /**
     * The bridge-list constants are distinct int codes. No method here takes one as a parameter;
     * the side is chosen through the three no-argument setters instead.
     */
    public static final int BRIDGELIST_UNDEFINED = -1;
    public static final int BRIDGELIST_LEFT = 0;
    public static final int BRIDGELIST_RIGHT = 1;

    // driver
    public WmExpWriterNode WriteGeneral(WmGeneralFunctionDesc gf_desc, Vector<WmExpWriterNode> args) throws Exception;
    /**
     * write and writeUnique have identical signatures: an input root plus a String name, returning
     * one node. Which one the caller picks is the only thing that separates them at this level.
     */
    public WmExpWriterNode write(WmExpNode root, String saName) throws Exception;
    public WmExpWriterNode writeUnique(WmExpNode root, String saName) throws Exception;

    // simple functions
    public WmExpWriterNode simpleFunction(String name, Vector<WmExpWriterNode> args) throws Exception;
    /**
     * protect and elemProtect each wrap any already-written node, so they can be applied to
     * intermediate results. field instead takes the raw WmField together with a WmProtectInfo.
     */
    public WmExpWriterNode protect(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode elemProtect(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode field(WmField x, WmProtectInfo prot_info) throws Exception;
    public WmExpWriterNode literal(WmValue n) throws Exception;
    /**
     * identifier and relation both take a WmIdentifier, so the method chosen, not the argument
     * type, decides how the identifier is written.
     */
    public WmExpWriterNode identifier(WmIdentifier n) throws Exception;
    public WmExpWriterNode relation(WmIdentifier n) throws Exception;
    /**
     * AGGR is the one aggregate whose kind is itself a written node. The named aggregates below
     * take a WmIdentifier rather than a written operand.
     */
    public WmExpWriterNode AGGR(WmExpWriterNode aggrType, WmExpWriterNode n) throws Exception;
    /**
     * sum, mean, min, max and stddev each come in two forms. One takes only the identifier; the
     * other adds a timeStart and timeEnd node pair. count exists only in the ranged form.
     */
    public WmExpWriterNode sum(WmIdentifier n) throws Exception;
    public WmExpWriterNode sum(WmIdentifier n0, WmExpWriterNode timeStart, WmExpWriterNode timeEnd) throws Exception;
    public WmExpWriterNode mean(WmIdentifier n0) throws Exception;
    public WmExpWriterNode mean(WmIdentifier n0, WmExpWriterNode timeStart, WmExpWriterNode timeEnd) throws Exception;
    public WmExpWriterNode min(WmIdentifier n0) throws Exception;
    public WmExpWriterNode min(WmIdentifier n0, WmExpWriterNode timeStart, WmExpWriterNode timeEnd) throws Exception;
    public WmExpWriterNode max(WmIdentifier n0) throws Exception;
    public WmExpWriterNode max(WmIdentifier n0, WmExpWriterNode timeStart, WmExpWriterNode timeEnd) throws Exception;
    public WmExpWriterNode stddev(WmIdentifier n0) throws Exception;
    public WmExpWriterNode stddev(WmIdentifier n0, WmExpWriterNode timeStart, WmExpWriterNode timeEnd) throws Exception;
    public WmExpWriterNode count(WmIdentifier n0, WmExpWriterNode timeStart, WmExpWriterNode timeEnd) throws Exception;
    /**
     * coalesce and the v-prefixed functions take a Vector of written operands, so the argument
     * count is open. Only vmin, vmax and vsum take an excludeNulls flag.
     */
    public WmExpWriterNode coalesce(Vector<WmExpWriterNode> n) throws Exception;
    public WmExpWriterNode vcount(Vector<WmExpWriterNode> n) throws Exception;
    public WmExpWriterNode vlabel(Vector<WmExpWriterNode> n1) throws Exception;
    public WmExpWriterNode vmean(Vector<WmExpWriterNode> n) throws Exception;
    public WmExpWriterNode vmin(Vector<WmExpWriterNode> n, boolean excludeNulls) throws Exception;
    public WmExpWriterNode vmax(Vector<WmExpWriterNode> n, boolean excludeNulls) throws Exception;
    public WmExpWriterNode vsum(Vector<WmExpWriterNode> n, boolean excludeNulls) throws Exception;
    public WmExpWriterNode vindex(Vector<WmExpWriterNode> n) throws Exception;
    /**
     * Binary operators take their operands in left-to-right order. This matters for the
     * non-commutative ones: sub, div, mod, pow and the shifts.
     */
    public WmExpWriterNode add(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode sub(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode mul(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    /**
     * div merges integer and real division into one method. The integerDiv flag selects which one,
     * and the caller must always supply it.
     */
    public WmExpWriterNode div(WmExpWriterNode n1, WmExpWriterNode n2, boolean integerDiv) throws Exception;
    public WmExpWriterNode mod(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode decode(Vector<WmExpWriterNode> args) throws Exception;
    /**
     * inGroup separates the tested node n1 from the candidate Vector n2. decode takes every
     * argument in a single Vector.
     */
    public WmExpWriterNode inGroup(WmExpWriterNode n1, Vector<WmExpWriterNode> n2) throws Exception;
    public WmExpWriterNode ternary(WmExpWriterNode n1, WmExpWriterNode n2, WmExpWriterNode n3) throws Exception;
    public WmExpWriterNode NOT(WmExpWriterNode op) throws Exception;
    public WmExpWriterNode NEGATE(WmExpWriterNode op) throws Exception;
    public WmExpWriterNode POSITIVE(WmExpWriterNode op) throws Exception;
    /**
     * Each comparison relates n0 to n1 in that order, so LT(a, b) and GT(b, a) describe the same
     * test.
     */
    public WmExpWriterNode LT(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode GT(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode LE(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode GE(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode EQ(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode NE(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode AND(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode OR(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    /**
     * inRange receives its inclusiveness as a written node rather than a boolean. That lets it
     * come from any expression.
     */
    public WmExpWriterNode inRange(WmExpWriterNode is_inclusive, WmExpWriterNode op, WmExpWriterNode n) throws Exception;
    
    // bitwise
    public WmExpWriterNode shiftLeft(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    /**
     * shiftLeft/shiftRight and bitShift/bitShiftRight have matching signatures, and both pairs
     * take the value first and the shift amount second.
     */
    public WmExpWriterNode shiftRight(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode bitOR(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode bitXOR(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode bitAND(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode bitShift(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode bitShiftRight(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode bitNOT(WmExpWriterNode op) throws Exception;

    // math
    public WmExpWriterNode abs(WmExpWriterNode n) throws Exception;
    /**
     * The rounding, logarithm, power and trigonometric functions each take one written operand.
     * pow is the exception and takes two.
     */
    public WmExpWriterNode floor(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode ceil(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode round(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode trunc(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode ln(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode log(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode exp(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode sqr(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode sqrt(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode pow(WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    /**
     * pi takes no operand and yields a constant node.
     */
    public WmExpWriterNode pi() throws Exception;
    public WmExpWriterNode arcCos(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode arcSin(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode arcTan(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode cos(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode degrees(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode radians(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode sin(WmExpWriterNode n) throws Exception;
    public WmExpWriterNode tan(WmExpWriterNode n) throws Exception;

    // time
    public WmExpWriterNode projectTime(WmExpWriterNode column, WmExpWriterNode mode, WmExpWriterNode semantics, WmExpWriterNode num_tailpoints, 
    		WmExpWriterNode discount_cumulative, WmExpWriterNode discount_rate, WmExpWriterNode no_scale_up) throws Exception;
    
    /**
     * Every parameter of trend is a written node, including the bUsePcts flag and the nRound
     * count. The same holds for projectTime above, so even flags must first be built through the
     * value-node methods.
     */
    public WmExpWriterNode trend(WmExpWriterNode nTrendDefId, WmExpWriterNode nLength, WmExpWriterNode nRange, WmExpWriterNode nLbu, WmExpWriterNode bUsePcts, WmExpWriterNode nRound) throws Exception;
    
    // tests and limits
    public WmExpWriterNode getKciLimit(WmExpWriterNode n0, WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    
    // string handling
    public WmExpWriterNode substring(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    /**
     * substring has a two-operand and a three-operand overload. The extra node is the only
     * difference.
     */
    public WmExpWriterNode substring(WmExpWriterNode n0, WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    
    // null values and period counts
    public WmExpWriterNode nullValue(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    /**
     * isNull tests one operand, while nullValue takes two.
     */
    public WmExpWriterNode isNull(WmExpWriterNode n0) throws Exception;
    /**
     * These producers take no arguments and return nodes standing for null or period constants.
     */
    public WmExpWriterNode nullout() throws Exception;
    public WmExpWriterNode nullInt() throws Exception;
    public WmExpWriterNode nullFloat() throws Exception;
    public WmExpWriterNode numDays() throws Exception;
    public WmExpWriterNode numHours() throws Exception;
    /**
     * numPeriods and numEntityPeriods take the time level as a written node.
     */
    public WmExpWriterNode numPeriods(WmExpWriterNode timelevel) throws Exception;
    public WmExpWriterNode numEntityPeriods(WmExpWriterNode timelevel) throws Exception;
    
    // conversions and string functions
    public WmExpWriterNode stringToInt(WmExpWriterNode n0) throws Exception;
    public WmExpWriterNode stringToFloat(WmExpWriterNode n0) throws Exception;
    public WmExpWriterNode numToString(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    /**
     * numToString, dateToString and stringToDate each have an overload with one more operand node.
     */
    public WmExpWriterNode numToString(WmExpWriterNode n0, WmExpWriterNode n1, WmExpWriterNode n2) throws Exception;
    public WmExpWriterNode dateToString(WmExpWriterNode n0) throws Exception;
    public WmExpWriterNode stringToDate(WmExpWriterNode n0) throws Exception;
    public WmExpWriterNode dateToString(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode stringToDate(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode castToInt(WmExpWriterNode n0) throws Exception;
    public WmExpWriterNode castToFloat(WmExpWriterNode n0) throws Exception;
    public WmExpWriterNode castToString(WmExpWriterNode n0) throws Exception;
    /**
     * Unlike trend, these casts take plain Java booleans. requirePositiveNumber and allowClob are
     * therefore fixed when the call is made, not written as expressions.
     */
    public WmExpWriterNode castEntityAttributeToNumber(WmExpWriterNode n0, boolean requirePositiveNumber) throws Exception;
    public WmExpWriterNode castEntityAttributeToString(WmExpWriterNode n0, boolean allowClob) throws Exception;
    /**
     * tokenize and inTokenizedString take the same three operands in the same order: string,
     * delimiters, token.
     */
    public WmExpWriterNode tokenize(WmExpWriterNode stringToTokenize, WmExpWriterNode delimiters, WmExpWriterNode token) throws Exception;
    public WmExpWriterNode firstIndex(WmExpWriterNode string, WmExpWriterNode search) throws Exception;
    public WmExpWriterNode lastIndex(WmExpWriterNode string, WmExpWriterNode search) throws Exception;
    public WmExpWriterNode inTokenizedString(WmExpWriterNode stringToTokenize, WmExpWriterNode delimiters, WmExpWriterNode token) throws Exception;
    public WmExpWriterNode toLower(WmExpWriterNode n0) throws Exception;
    public WmExpWriterNode toUpper(WmExpWriterNode n0) throws Exception;
    /**
     * concat takes a Vector, so any number of pieces joins in a single call.
     */
    public WmExpWriterNode concat(Vector<WmExpWriterNode> vec) throws Exception;
    public WmExpWriterNode length(WmExpWriterNode n0) throws Exception;
    public WmExpWriterNode reverse(WmExpWriterNode n0) throws Exception;

    // special
    // traffic aggregations
    public WmExpWriterNode trafficOffered(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    /**
     * The traffic functions each take a pair of written operands.
     */
    public WmExpWriterNode offTraffic(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;


    // rank, lag and filter aggregations
    public WmExpWriterNode oraRankTime(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    /**
     * Each rank, lag and filter function takes exactly two written operands in the order n0, n1.
     */
    public WmExpWriterNode oraRankElement(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode oraPercentRankTime(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode oraPercentRankElement(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode oraLag(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;
    public WmExpWriterNode oraFilter(WmExpWriterNode n0, WmExpWriterNode n1) throws Exception;


    // value node
    public WmExpWriterNode intValue(int ival) throws Exception;
    /**
     * These methods turn plain Java values into nodes. They are the way to pass constants into
     * methods that accept only written nodes.
     */
    public WmExpWriterNode booleanValue(boolean bval) throws Exception;
    public WmExpWriterNode doubleValue(double dval) throws Exception;
    public WmExpWriterNode stringValue(String sval) throws Exception;

    // bridge lists
    public void setBridgeListUndefined();
    /**
     * The bridge-list setters take no arguments and return nothing. Their effect is on the writer
     * itself, not on any returned node.
     */
    public void setBridgeListLeft();
    public void setBridgeListRight();
    /**
     * rewriteBridgeList works on input-model nodes and an identifier. bridgeList instead combines
     * two nodes that are already written.
     */
    public WmExpWriterNode rewriteBridgeList(WmExpNode node, WmIdentifier identifier, WmExpNode filter) throws Exception;
    public WmExpWriterNode bridgeList(WmExpWriterNode op0, WmExpWriterNode op1) throws Exception;

    // filters
    public void setFilterDepth(WmEntity entity, int depth);
    /**
     * setFilterDepth sets an entity together with an int depth. getFilterEntity and getFilterDepth
     * read them back, and clearFilterDepth takes no arguments.
     */
    public void clearFilterDepth();
    public WmEntity getFilterEntity();
    public int getFilterDepth();
    /**
     * The aggregation names are plain Strings. popAggr returns nothing, so a caller that needs the
     * current name must read it with peekAggr before popping.
     */
    public void pushAggr(String cm_method_name);
    public void popAggr();
    public String peekAggr();
    /**
     * addFilter takes an already-written node and returns nothing. The filter is handed to the
     * writer rather than wrapped into a new result.
     */
    public void addFilter(WmExpWriterNode filter) throws Exception;


    // qualifying functions
    public void uses(WmEntity level_entity);
    
    /**
     * preWrite has two overloads: one with an is_top_level flag and one without. postWrite has
     * only the form without the flag.
     */
    public void preWrite(WmIdentifier id, boolean is_top_level) throws Exception;
    public void preWrite(WmIdentifier id) throws Exception;
    public void postWrite(WmIdentifier id) throws Exception;

    /**
     * stackSize exposes an int count and takes no arguments.
     */
    public int stackSize();
    
    /**
     * addRollupField takes a written field node and returns a node. A caller should use the
     * returned node rather than assume the argument is changed in place.
     */
    public WmExpWriterNode addRollupField(WmExpWriterNode field) throws Exception;
    
    // dbi specific 
    public WmExpWriterNode addProtectedTimeExpression(WmExpWriterNode tailPoint, AggregationType agg) throws Exception;
    

}
