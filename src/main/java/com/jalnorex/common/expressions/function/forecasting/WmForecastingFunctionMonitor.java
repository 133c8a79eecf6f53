/*
 * Keeps a static, process-wide map from report id to that report's WmForecastingFunctionDataSet,
 * with get, put and remove operations. Each method is synchronized on the class and also locks the
 * map itself. A get for an id that was never put, or was already cleared, returns null.
 */
package com.jalnorex.common.expressions.function.forecasting;

import com.jalnorex.common.logging.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class WmForecastingFunctionMonitor {
	public static Logger logger = LogHelper
			.getLogger(WmForecastingFunctionMonitor.class);

	/** maps a reportID to its forecasting dataset */
	private static Map<Integer, WmForecastingFunctionDataSet> dataSetMap = new HashMap<Integer, WmForecastingFunctionDataSet>();

	public synchronized static WmForecastingFunctionDataSet getReportDataSet(
			int reportId) {
		if (logger.isDebugEnabled())
			logger.debug("Getting dataset with id [" + reportId + "]");
		synchronized (dataSetMap) {
			return dataSetMap.get(reportId);
		}
	}

	public synchronized static void putReportDataSet(int reportId,
			WmForecastingFunctionDataSet dataSet) {
		if (logger.isDebugEnabled())
			logger.debug("Putting dataset with id [" + reportId + "]");
		synchronized (dataSetMap) {
			// A second put for the same id replaces the earlier dataset.
			dataSetMap.put(reportId, dataSet);
		}
	}

	public synchronized static void clearReportDataSet(int reportId) {
		if (logger.isDebugEnabled())
			logger.debug("Clearing dataset with id [" + reportId + "]");
		synchronized (dataSetMap) {
			dataSetMap.remove(reportId);
		}
	}

}
