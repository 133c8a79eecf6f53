/*
 * Builds two lookup tables of expression function nodes at construction and turns a function name
 * plus argument vector into a node from them. The constructor calls primeFunctionTable, which
 * fills _standard and _extended with one node instance per registration, plus two extra names
 * added by alias. makeStandard and makeExtended each search one table and attach the arguments to
 * the node found. makeFunction checks the extended table first unless standardOnly is set, then
 * falls back to the standard table, and returns null when neither table has the name.
 */
package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.function.WmExpAGGRFunctionNode;
import com.jalnorex.common.expressions.function.WmExpAbsFunctionNode;
import com.jalnorex.common.expressions.function.WmExpArcCosFunctionNode;
import com.jalnorex.common.expressions.function.WmExpArcSinFunctionNode;
import com.jalnorex.common.expressions.function.WmExpArcTanFunctionNode;
import com.jalnorex.common.expressions.function.WmExpBridgeFunctionNode;
import com.jalnorex.common.expressions.function.WmExpBridgeListFunctionNode;
import com.jalnorex.common.expressions.function.WmExpCeilFunctionNode;
import com.jalnorex.common.expressions.function.WmExpCoalesceFunctionNode;
import com.jalnorex.common.expressions.function.WmExpConcatFunctionNode;
import com.jalnorex.common.expressions.function.WmExpCosFunctionNode;
import com.jalnorex.common.expressions.function.WmExpCountFunctionNode;
import com.jalnorex.common.expressions.function.WmExpDateToStringFunctionNode;
import com.jalnorex.common.expressions.function.WmExpDecodeFunctionNode;
import com.jalnorex.common.expressions.function.WmExpDegreesFunctionNode;
import com.jalnorex.common.expressions.function.WmExpElemProtectFunctionNode;
import com.jalnorex.common.expressions.function.WmExpExpFunctionNode;
import com.jalnorex.common.expressions.function.WmExpFloorFunctionNode;
import com.jalnorex.common.expressions.function.WmExpGetKciLimitFunctionNode;
import com.jalnorex.common.expressions.function.WmExpInGroupFunctionNode;
import com.jalnorex.common.expressions.function.WmExpInRangeFunctionNode;
import com.jalnorex.common.expressions.function.WmExpInTokenizedStringFunctionNode;
import com.jalnorex.common.expressions.function.WmExpIsNullFunctionNode;
import com.jalnorex.common.expressions.function.WmExpLnFunctionNode;
import com.jalnorex.common.expressions.function.WmExpLogFunctionNode;
import com.jalnorex.common.expressions.function.WmExpNullFloatFunctionNode;
import com.jalnorex.common.expressions.function.WmExpNullIntFunctionNode;
import com.jalnorex.common.expressions.function.WmExpNullValueFunctionNode;
import com.jalnorex.common.expressions.function.WmExpNumDaysFunctionNode;
import com.jalnorex.common.expressions.function.WmExpNumEntityPeriodsFunctionNode;
import com.jalnorex.common.expressions.function.WmExpNumHoursFunctionNode;
import com.jalnorex.common.expressions.function.WmExpNumPeriodsFunctionNode;
import com.jalnorex.common.expressions.function.WmExpNumToStringFunctionNode;
import com.jalnorex.common.expressions.function.WmExpPiFunctionNode;
import com.jalnorex.common.expressions.function.WmExpProjectTimeFunctionNode;
import com.jalnorex.common.expressions.function.WmExpProtectFunctionNode;
import com.jalnorex.common.expressions.function.WmExpRadiansFunctionNode;
import com.jalnorex.common.expressions.function.WmExpRankAscFunctionNode;
import com.jalnorex.common.expressions.function.WmExpRankDescFunctionNode;
import com.jalnorex.common.expressions.function.WmExpRoundFunctionNode;
import com.jalnorex.common.expressions.function.WmExpSinFunctionNode;
import com.jalnorex.common.expressions.function.WmExpSqrFunctionNode;
import com.jalnorex.common.expressions.function.WmExpSqrtFunctionNode;
import com.jalnorex.common.expressions.function.WmExpStrFirstIndexFunctionNode;
import com.jalnorex.common.expressions.function.WmExpStrLastIndexFunctionNode;
import com.jalnorex.common.expressions.function.WmExpStrLengthFunctionNode;
import com.jalnorex.common.expressions.function.WmExpStrReverseFunctionNode;
import com.jalnorex.common.expressions.function.WmExpStringToDateFunctionNode;
import com.jalnorex.common.expressions.function.WmExpStringToFloatFunctionNode;
import com.jalnorex.common.expressions.function.WmExpStringToIntFunctionNode;
import com.jalnorex.common.expressions.function.WmExpSubstringFunctionNode;
import com.jalnorex.common.expressions.function.WmExpTanFunctionNode;
import com.jalnorex.common.expressions.function.WmExpToLowerFunctionNode;
import com.jalnorex.common.expressions.function.WmExpToUpperFunctionNode;
import com.jalnorex.common.expressions.function.WmExpTokenizeFunctionNode;
import com.jalnorex.common.expressions.function.WmExpTrendFunctionNode;
import com.jalnorex.common.expressions.function.WmExpTruncFunctionNode;
import com.jalnorex.common.expressions.function.WmExpVcountFunctionNode;
import com.jalnorex.common.expressions.function.WmExpVindexFunctionNode;
import com.jalnorex.common.expressions.function.WmExpVlabelFunctionNode;
import com.jalnorex.common.expressions.function.WmExpVmaxFunctionNode;
import com.jalnorex.common.expressions.function.WmExpVmeanFunctionNode;
import com.jalnorex.common.expressions.function.WmExpVminFunctionNode;
import com.jalnorex.common.expressions.function.WmExpVsumFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpAvgFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpMaxFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpMinFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpStdDevFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpSumFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpTAAvgFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpTADefaultFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpTAMaxFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpTAMinFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpTANilFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpTAStdDevFunctionNode;
import com.jalnorex.common.expressions.function.aggregation.WmExpTASumFunctionNode;
import com.jalnorex.common.logging.LogHelper;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class builds the function table of standard and extended functions.
 *
 */

class WmBaseFunctionTable {
	private static final Logger _logger  = LogHelper.getLogger(WmBaseFunctionTable.class);

    /**
     * Functions every expression can use; makeFunction always falls back to this table and
     * searches only this table when standardOnly is true.
     */
    FunctionTable _standard = new FunctionTable();
    /**
     * Searched before _standard whenever standardOnly is false, so a name found here is used
     * instead of the same name in _standard for such calls.
     */
    FunctionTable _extended = new FunctionTable();

    /**
     * Fills both tables in the constructor, so the lookup methods can be used as soon as the
     * object exists.
     */
    public WmBaseFunctionTable() {
    	primeFunctionTable();
    }

    private void primeFunctionTable() {
    	// The guard skips building the debug message when debug logging is off.
    	if (_logger.isDebugEnabled()) {
    		_logger.debug("Priming function table.");
    	}
    	// Each add stores one node instance in a table, and the table's get later returns a node
    	// for makeStandard or makeExtended.
    	_standard.add(new WmExpAGGRFunctionNode());
        _standard.add(new WmExpSumFunctionNode());
        _standard.add(new WmExpMinFunctionNode());
        _standard.add(new WmExpMaxFunctionNode());
        _standard.add(new WmExpStdDevFunctionNode());
        _standard.add(new WmExpAvgFunctionNode());
        // Registers a second average node under the alias mean, so mean(...) resolves to the same
        // averaging node class as the name the node registers itself under.
        _standard.add("mean", new WmExpAvgFunctionNode());

        // The TASum, TAMax, TAMin, TANil and TADefault nodes go only into _extended, so they are
        // found through makeExtended or through makeFunction with standardOnly false.
        _extended.add(new WmExpTASumFunctionNode());
        _extended.add(new WmExpTAMaxFunctionNode());
        _extended.add(new WmExpTAMinFunctionNode());
        // TAAvg and TAStdDev go into _standard, unlike the other TA nodes around them, so they
        // resolve even when makeFunction is called with standardOnly true.
        _standard.add(new WmExpTAAvgFunctionNode());
        _extended.add(new WmExpTANilFunctionNode());
        _standard.add(new WmExpTAStdDevFunctionNode());
        _extended.add(new WmExpTADefaultFunctionNode());

        
        _standard.add(new WmExpAbsFunctionNode());
        _standard.add(new WmExpArcCosFunctionNode());
        _standard.add(new WmExpArcSinFunctionNode());
        _standard.add(new WmExpArcTanFunctionNode());
        _standard.add(new WmExpBridgeFunctionNode());
        _standard.add(new WmExpBridgeListFunctionNode());
        _standard.add(new WmExpConcatFunctionNode());
        _standard.add(new WmExpCeilFunctionNode());
        _standard.add(new WmExpCountFunctionNode());
        _standard.add(new WmExpCoalesceFunctionNode());
        _standard.add(new WmExpCosFunctionNode());
        _standard.add(new WmExpDateToStringFunctionNode());
        _standard.add(new WmExpDecodeFunctionNode());
        _standard.add(new WmExpDegreesFunctionNode());
        _standard.add(new WmExpNumDaysFunctionNode());
        _standard.add(new WmExpNumHoursFunctionNode());
        _standard.add(new WmExpNumEntityPeriodsFunctionNode());
        _standard.add(new WmExpExpFunctionNode());
        _standard.add(new WmExpFloorFunctionNode());
       
        _standard.add(new WmExpInGroupFunctionNode());
        _standard.add(new WmExpIsNullFunctionNode());
        _standard.add(new WmExpRankAscFunctionNode());
        _standard.add(new WmExpRankDescFunctionNode());
       
        _standard.add(new WmExpInTokenizedStringFunctionNode());
        _standard.add(new WmExpInRangeFunctionNode());
        _standard.add(new WmExpNullIntFunctionNode());
        _standard.add(new WmExpNullFloatFunctionNode());
        _standard.add(new WmExpNullValueFunctionNode());
        _standard.add(new WmExpNumPeriodsFunctionNode());
        _standard.add(new WmExpNumToStringFunctionNode());
        _standard.add(new WmExpStrLengthFunctionNode());
        _standard.add(new WmExpLnFunctionNode());
        _standard.add(new WmExpLogFunctionNode());
        _standard.add(new WmExpPiFunctionNode());
        _standard.add(new WmExpElemProtectFunctionNode());
        _standard.add(new WmExpProtectFunctionNode());
        _standard.add(new WmExpRadiansFunctionNode());
        _standard.add(new WmExpRoundFunctionNode());
        _standard.add(new WmExpStrReverseFunctionNode());
       
        _standard.add(new WmExpSinFunctionNode());
        _standard.add(new WmExpSqrFunctionNode());
        _standard.add(new WmExpSqrtFunctionNode());
       
        _standard.add(new WmExpStringToIntFunctionNode());
        _standard.add(new WmExpStringToFloatFunctionNode());
        _standard.add(new WmExpStringToDateFunctionNode());
       
        _standard.add(new WmExpSubstringFunctionNode());
        _standard.add(new WmExpStrFirstIndexFunctionNode());
        _standard.add(new WmExpStrLastIndexFunctionNode());
        _standard.add(new WmExpTanFunctionNode());
        _standard.add(new WmExpTruncFunctionNode());
        _standard.add(new WmExpTokenizeFunctionNode());
        _standard.add(new WmExpToLowerFunctionNode());
        _standard.add(new WmExpToUpperFunctionNode());
       
        _standard.add(new WmExpVsumFunctionNode());
        _standard.add(new WmExpVcountFunctionNode());
        _standard.add(new WmExpVminFunctionNode());
        _standard.add(new WmExpVmaxFunctionNode());
        _standard.add(new WmExpVmeanFunctionNode());
        _standard.add(new WmExpVlabelFunctionNode());
        _standard.add(new WmExpVindexFunctionNode());
       
        _standard.add(new WmExpProjectTimeFunctionNode());
        _standard.add(new WmExpTrendFunctionNode());
        _standard.add(new WmExpGetKciLimitFunctionNode());
        // Registers the vindex node a second time under the alias vector; the earlier add
        // registered it under the name the node supplies itself.
        _standard.add("vector", new WmExpVindexFunctionNode());
    }

    /**
     * Returns null when _standard has no entry for the name. The argument list is set only when
     * both the node and args are non-null, so a null args leaves the node's existing argument list
     * in place.
     */
    public WmExpFunctionNode makeStandard(String name, Vector<WmExpNode> args) {
        WmExpFunctionNode result = _standard.get(name);

        if ((result != null) && (args != null)) {
            result.setArgList(args);
        } 
        return result;
    }

    /**
     * Same lookup as makeStandard but against _extended only; makeFunction uses its null result to
     * fall through to the standard table.
     */
    public WmExpFunctionNode makeExtended(String name, Vector<WmExpNode> args) {
        WmExpFunctionNode result = _extended.get(name);

        if ((result != null) && (args != null)) {
            result.setArgList(args);
        }

        return result;
    }

   

    /**
     * Example: with standardOnly false and a name stored only in _standard, makeExtended returns
     * null and makeStandard supplies the node. With standardOnly true, a name stored only in
     * _extended, such as the TASum node's, gives null. The declared return type is WmExpNode, but
     * the value is a WmExpFunctionNode or null.
     */
    public WmExpNode makeFunction(String name, Vector<WmExpNode> args, boolean standardOnly) {
        WmExpFunctionNode result = null;

        if (!standardOnly) {
            result = makeExtended(name, args);
        }
        // Reached when standardOnly is true or the extended lookup found nothing. Here the args
        // are attached to the standard node, since makeExtended attached them only to a node it
        // found.
        if (result == null) {
            result = makeStandard(name, args);
        }
       
        return result;
    }
}
