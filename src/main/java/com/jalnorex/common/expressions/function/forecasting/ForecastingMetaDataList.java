/*
 * Keeps an ordered list of ForecastingMetaData entries for one column, together with the column
 * name (quotes trimmed on set), an expression type and a kciName. Entries are appended with add,
 * found by position or by full key, and copied out with asArray. WmForecastingFunctionDataSet
 * stores one of these per column name.
 */
package com.jalnorex.common.expressions.function.forecasting;

import com.jalnorex.common.util.WmStringUtil;

import java.util.ArrayList;

//array of metadata for a single column in the original query
public class ForecastingMetaDataList {
	private ArrayList metaDataList = new ArrayList();
	private String columnName;
	private String expressionType;
	private String kciName;

	public int size() {
		return metaDataList.size();
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = WmStringUtil.trimSurroundingQuotes(columnName);
	}

	public String getExpressionType() {
		return expressionType;
	}

	public void setExpressionType(String expressionType) {
		this.expressionType = expressionType;
	}

	public String getKciName() {
		return kciName;
	}

	public void setKciName(String kciName) {
		this.kciName = kciName;
	}

	public ForecastingMetaData get(int index) {
		return (ForecastingMetaData) metaDataList.get(index);
	}

	/**
	 * Linear scan that returns the first entry whose full key equals the argument, or null when
	 * none matches; when keys are duplicated, later entries with that key are never returned.
	 */
	public ForecastingMetaData get(String fullKey) {
		for (int i = 0; i < metaDataList.size(); i++) {
			ForecastingMetaData metaData = (ForecastingMetaData) metaDataList
					.get(i);
			if (metaData.getFullKey().equals(fullKey)) {
				return metaData;
			}
		}
		return null;
	}

	public void add(ForecastingMetaData metaData) {
		metaDataList.add(metaData);
	}

	public void remove(ForecastingMetaData metaData) {
		metaDataList.remove(metaData);
	}

	public ForecastingMetaData[] asArray() {
		return (ForecastingMetaData[]) metaDataList
				.toArray(new ForecastingMetaData[0]);
	}
}
