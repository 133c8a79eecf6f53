/*
 * Extends the base function table so that any function name can be parsed. makeFunction defers to
 * the base table, and when that returns null, makeMock builds a general function node of unknown
 * result type from the name and the given parameters.
 */
package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmGeneralFunctionDesc;
import com.jalnorex.common.expressions.WmGeneralFunctionNode;

import java.util.Vector;

class MockFunctionTable extends WmBaseFunctionTable {

	public MockFunctionTable() {
	}

	public WmExpFunctionNode makeMock(String functionName, Vector<WmExpNode> parms) {
		WmGeneralFunctionDesc desc = new WmGeneralFunctionDesc (functionName,
				functionName, WmExpNodeType.UNKNOWN, 0, 100);
		return	new WmGeneralFunctionNode (desc, parms );
	}

	public WmExpNode makeFunction(String functionName, Vector<WmExpNode> parms,
			boolean asReport) {
		WmExpNode result = super.makeFunction(functionName, parms, asReport);
		if ( result == null ) {
			result = makeMock( functionName, parms );
		}
		return result;
	}

}
