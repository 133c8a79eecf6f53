/*
 * Builds regression ids for forecasting functions: an upper-cased, dash-joined string of
 * description, expression type, expression name and column name, optionally followed by a KCI part
 * and a limit name. The two public entry points take either parsed WmExpNode arguments or
 * WmExpWriterNode arguments. Each reduces its arguments to quote-trimmed strings and hands them to
 * a private overload that does the joining. getStringValue renders a node from its string template
 * and recurses into nested nodes.
 */
package com.jalnorex.common.expressions.function.forecasting;

import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.basic.WmLiteralValue;
import com.jalnorex.common.expressions.function.WmExpGetKciLimitFunctionNode;
import com.jalnorex.common.expressions.function.WmSystemCapacityPlanningHelper;
import com.jalnorex.common.util.WmStringUtil;

import java.sql.Connection;

public class WmForecastingFunctionHelper {
	/**
	 * Builds the string form of an expression node from its string template.
	 * 
	 * @param node
	 *            the expression node
	 */
	public static String getStringValue(WmExpNode node) {
		// Template elements are appended in order: literals by their string value, fields as
		// [entity]![field], identifiers by asString, nested nodes recursively, and anything else
		// by toString.
		Object[] objects = node.stringTemplate();
		String objectString = "";
		// Gather the string into objectString
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof WmLiteralValue)
				objectString = objectString
						+ ((WmLiteralValue) objects[i]).valueAsString();
			else if (objects[i] instanceof WmField) {
				WmField field = (WmField) objects[i];
				objectString = objectString + "[" + field.entityName() + "]!["
						+ field.fieldName() + "]";
			} else if (objects[i] instanceof WmExpIdentifier) {
				WmExpIdentifier expIdentifier = (WmExpIdentifier) objects[i];
				objectString = objectString + expIdentifier.asString();
			} else if (objects[i] instanceof WmExpNode) {
				objectString += getStringValue((WmExpNode) objects[i]);
			} else
				objectString += objects[i].toString();
		}
		return objectString;
	}

	public static String makeRegressionID(Connection connection,
			WmExpNode description, WmExpNode expressionType,
			WmExpNode exprName, WmExpNode columnName, WmExpNode kciName,
			WmExpNode limitName) {
		String descrValue = WmStringUtil.trimSurroundingQuotes(getStringValue(description));
		String exprTypeValue = WmStringUtil.trimSurroundingQuotes(getStringValue(expressionType));
		String exprNameValue = WmStringUtil.trimSurroundingQuotes(getStringValue(exprName));
		String columnNameValue = WmStringUtil.trimSurroundingQuotes(getStringValue(columnName));
		String kciNameValue = "";
		String limitNameValue = "";

		if (kciName != null) {
			// A GetKciLimit call is resolved here: its three arguments (name, column, rule) are
			// quote-trimmed and passed with the connection to getFieldLimits.
			if (kciName instanceof WmExpGetKciLimitFunctionNode) {
				WmExpGetKciLimitFunctionNode node = (WmExpGetKciLimitFunctionNode) kciName;
				String name = WmStringUtil.trimSurroundingQuotes(node.arg(0)
						.expressionString());
				String column = WmStringUtil.trimSurroundingQuotes(node.arg(1)
						.expressionString());
				String rule = WmStringUtil.trimSurroundingQuotes(node.arg(2)
						.expressionString());

				float limitValue = WmSystemCapacityPlanningHelper
						.getFieldLimits(connection, name, column, rule);
				// A negative limit is kept as readable call text instead of a number. For example,
				// name A, column B and rule C give the node name followed by (A-B-C), while a
				// limit of 80.0 gives "80.0".
				if (limitValue < 0) {
					kciNameValue = node.getName() + "(" + name + "-" + column
							+ "-" + rule + ")";
				} else {
					kciNameValue = String.valueOf(limitValue);
				}
			} else {
				kciNameValue = WmStringUtil.trimSurroundingQuotes(getStringValue(kciName));
			}
		}
		if (limitName != null) {
			limitNameValue = WmStringUtil.trimSurroundingQuotes(getStringValue(limitName));
		}
		return makeRegressionID(descrValue, exprTypeValue, exprNameValue,
				columnNameValue, kciNameValue, limitNameValue);

	}

	public static String makeRegressionID(WmExpWriterNode description,
			WmExpWriterNode expressionType, WmExpWriterNode exprName,
			WmExpWriterNode columnName, WmExpWriterNode kciName,
			WmExpWriterNode limitName) {
		String descrValue = WmStringUtil.trimSurroundingQuotes(description.asString());
		String exprTypeValue = WmStringUtil.trimSurroundingQuotes(expressionType.asString());
		String exprNameValue = WmStringUtil.trimSurroundingQuotes(exprName.asString());
		String columnNameValue = WmStringUtil.trimSurroundingQuotes(columnName.asString());
		String kciNameValue = "";
		String limitNameValue = "";

		if (kciName != null) {
			// Writer nodes are not evaluated. A KCI whose text starts with the getFieldLimit call
			// name, compared without regard to case, becomes text by turning each ',' separator
			// into a dash and dropping the remaining single quotes, so 'a','b','c' becomes a-b-c.
			if (kciName.asString().toUpperCase().startsWith(
					"RG_SYSCAP_UTIL.GetFieldLimit".toUpperCase())) {
				kciNameValue = kciName.asString().replaceAll("','", "-")
						.replaceAll("'", "");
			} else {
				kciNameValue = WmStringUtil.trimSurroundingQuotes(kciName.asString());
			}
		}
		if (limitName != null) {
			limitNameValue = WmStringUtil.trimSurroundingQuotes(limitName.asString());
		}

		return makeRegressionID(descrValue, exprTypeValue, exprNameValue,
				columnNameValue, kciNameValue, limitNameValue);
	}

	/**
	 * Empty KCI or limit parts are left out, so no stray dash is added. For example, "sum", "kpi",
	 * "x", "col" with no KCI and limit "max" gives SUM-KPI-X-COL-MAX. Because of the upper-casing,
	 * ids that differ only in letter case come out equal.
	 */
	private static String makeRegressionID(String description,
			String expressionType, String exprName, String columnName,
			String kciName, String limitName) {
		String regressionID = description + "-" + expressionType + "-"
				+ exprName + "-" + columnName;
		regressionID = regressionID + ("".equals(kciName) ? "" : "-" + kciName);
		regressionID = regressionID
				+ ("".equals(limitName) ? "" : "-" + limitName);

		return regressionID.toUpperCase();
	}

}
