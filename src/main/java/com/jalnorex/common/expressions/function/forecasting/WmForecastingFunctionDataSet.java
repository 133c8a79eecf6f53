/*
 * Groups the forecasting state of one report: a ForecastingMetaDataList per column name and a
 * WmForecastingFunctionNodeMap of trending function nodes. WmForecastingFunctionMonitor stores one
 * of these per report id.
 */
package com.jalnorex.common.expressions.function.forecasting;

import java.util.HashMap;
import java.util.Map;

public class WmForecastingFunctionDataSet {
	/** keyed by column name only */
	private Map<String, ForecastingMetaDataList> columnMetaData = new HashMap<String, ForecastingMetaDataList>();
	private WmForecastingFunctionNodeMap functionMap = new WmForecastingFunctionNodeMap();

	/**
	 * Replaces both containers with new empty ones instead of emptying them, so a map obtained
	 * earlier from getForecastingFunctionMap keeps its old entries.
	 */
	public void clear() {
		this.columnMetaData = new HashMap<String, ForecastingMetaDataList>();
		this.functionMap = new WmForecastingFunctionNodeMap();
	}

	public WmForecastingFunctionNodeMap getForecastingFunctionMap() {
		return this.functionMap;
	}

	public void setForecastingFunctionMap(WmForecastingFunctionNodeMap map) {
		this.functionMap = map;
	}

	public ForecastingMetaDataList getForecastingMetaData(String columnName) {
		return this.columnMetaData.get(columnName);
	}

	public void setForecastingMetaData(String columnName,
			ForecastingMetaDataList metaData) {
		this.columnMetaData.put(columnName, metaData);
	}

	public String[] getMetaDataColumnNames() {
		return this.columnMetaData.keySet().toArray(new String[0]);
	}
}
