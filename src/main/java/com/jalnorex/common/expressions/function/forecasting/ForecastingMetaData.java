/*
 * Holds the forecasting values for one field: a function name and a limit name, both stored with
 * surrounding quotes trimmed, plus a limit value, slope and intercept, and a full key that
 * ForecastingMetaDataList.get(String) matches against. The Float fields start null and stay null
 * until set.
 */
package com.jalnorex.common.expressions.function.forecasting;

import com.jalnorex.common.util.WmStringUtil;

//Meta data for a single field in the original query
public class ForecastingMetaData {

	private String functionName;
	private String limitName;
	private Float limitValue;
	private Float slope;
	private Float intercept;
	private String fullKey;

	public String getFullKey() {
		return fullKey;
	}

	public void setFullKey(String fullKey) {
		this.fullKey = fullKey;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		// Quotes are stripped on the way in, so getFunctionName returns the trimmed form, not the
		// value that was passed.
		this.functionName = WmStringUtil.trimSurroundingQuotes(functionName);
	}

	public Float getSlope() {
		return slope;
	}

	public void setSlope(Float slope) {
		this.slope = slope;
	}

	public Float getIntercept() {
		return intercept;
	}

	public void setIntercept(Float intercept) {
		this.intercept = intercept;
	}

	public String getLimitName() {
		return limitName;
	}

	public void setLimitName(String limitName) {
		this.limitName = WmStringUtil.trimSurroundingQuotes(limitName);
	}

	public Float getLimitValue() {
		return limitValue;
	}

	public void setLimitValue(Float limitValue) {
		this.limitValue = limitValue;
	}
}
