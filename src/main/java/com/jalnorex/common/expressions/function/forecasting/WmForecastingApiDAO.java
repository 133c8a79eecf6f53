package com.jalnorex.common.expressions.function.forecasting;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class WmForecastingApiDAO {
	private static Logger _logger = LogHelper
			.getLogger(WmForecastingApiDAO.class);

	/**
	 * In the JDBC escape syntax, parameter 1 is the function's return value, so the three inputs
	 * are bound at positions 2 to 4.
	 */
	private static final String SQL_GET_LIMIT_VALUE = "{ ? = call rg_syscap_util.getFieldLimit( ?, ?, ? ) }";
	private static final String SQL_GET_BUSY_HOUR_ID = 
		"SELECT bh.id id \n" +
		"  FROM pm_busyhour bh, \n" +
		"       wmn_entity e \n" +
		" WHERE e.entity_name = ? \n" +
		"   AND bh.name = ? \n" +
		"   AND bh.cluster_entity_id = e.entity_id";
	
	/**
	 * Retrieves a limit value for a specific kci and counter name pair
	 */
	public Float getKCILimitValue(Connection connection, String kciName,
			String limitName, String limitLevel) {
		_logger.debug("Start execute getLimit" + limitName + "  " + kciName
				+ " " + limitLevel);

		CallableStatement stmt = null;
		Float result = null;

		try {
			stmt = connection.prepareCall(SQL_GET_LIMIT_VALUE);

			// limitName, kciName and limitLevel fill the function's arguments in that order.
			stmt.setString(2, limitName);
			stmt.setString(3, kciName);
			stmt.setString(4, limitLevel);
			stmt.registerOutParameter(1, Types.FLOAT);

			stmt.execute();
			// getFloat gives 0 for SQL NULL, so a null limit comes back as 0.0 rather than null.
			result = new Float(stmt.getFloat(1));

		} catch (SQLException e) {
			// On failure the result stays null, so callers must handle a null Float.
			_logger.error(SQL_GET_LIMIT_VALUE + " failed");
			e.printStackTrace();
		} finally {
			WmSqlUtil.close(stmt);
		}

		return result;
	}
	
	public int getBusyHourId(Connection conn, String clusterName,
			String busyHourName) {
		_logger.debug("getBusyHourID: \n " + SQL_GET_BUSY_HOUR_ID
				+ "\n(bind vars: [" + clusterName + "," + busyHourName + "])");
		long startTime = System.currentTimeMillis();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int id = 0;
		try {
			pstmt = conn.prepareStatement(SQL_GET_BUSY_HOUR_ID);
			pstmt.setString(1, clusterName);
			pstmt.setString(2, busyHourName);
			rs = pstmt.executeQuery();
			// If several rows match, the last one's id is kept.
			while(rs.next()) {
				id = rs.getInt(1);
			}
			
		} catch (SQLException sqle) {
			// The exception is logged, not thrown. No match and a failed query both return 0, and
			// callers cannot tell them apart.
			_logger.warn("Problem running sql " + SQL_GET_BUSY_HOUR_ID, sqle);
		}
		finally {
			WmSqlUtil.closeObjects(pstmt, rs);
		}	
		
		long time = System.currentTimeMillis() - startTime;
		_logger.debug("getBusyHourID: done  time: " + time + "ms   SummaryID: "
				+ id);
		return id;
	}

	/** Returns the default minimum number of datapoints
	 * required to compute trending.  The default minimum value specified
	 * in wm_system_values_v is used.  If, however, this value is any of the 
	 * following, the default of 10 is used: (1) non integer, (2) less than 2.
	 * @return The number of minimum datapoints to use for trending calculations.
	 * @throws LocalizedException
	 */
	public int getDefaultMinimumDatapoints(Connection conn) 
			throws LocalizedException {

		/*
		 * We need to perform a look up into wm_system_values_v for 
		 * WEB.REPORTING.TRENDING.MIN_DATAPOINTS so that we know
		 * what should be used as an administrator specified default.
		 * We need to be able to handle a situation that the value
		 * is not an integer, or that it is some weird value that the
		 * administrator put in there by mistake.
		 * So, a try-catch is necessary.  Also, we need to account for
		 * the value being < 2 as we always require more than one
		 * datapoint or no trending will ever succeed.  If either of 
		 * these events occur, or the retrieval of the value
		 * fails, we log the problem and use the default of 10.
		 */
		final int defaultMinimum = 10;
		int minNumberOfDatapoints = defaultMinimum;
		// Look up the default minimum in wm_system_values_v
		String sql = "SELECT value " +
		       "  FROM wm_system_values_v " +
		       " WHERE name = ?";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, "web.reporting.trending.min_datapoints");
			rs = pstmt.executeQuery();
			// If no row is found, this stays true and the default of 10 is kept.
			boolean validValue = true;
			while (rs.next()) {
				String s = rs.getString(1);
				try {
					// parseInt also throws for a null column value. After a failure the variable
					// keeps its earlier value, which the check below may still test.
					minNumberOfDatapoints = Integer.parseInt(s);
				} catch (NumberFormatException nfe) {
					_logger.error("The default minimum value specified in " +
					              "the database caused the following error: [" + 
					              nfe.getMessage() + "]"
					);
					validValue = false;
					
				}
				// Once any row is invalid, validValue stays false. Otherwise the last row's value
				// is used, and a value of exactly 2 is accepted.
				if (minNumberOfDatapoints < 2) {
					_logger.error("The default minimum value specified in " +
							      "the database is less than 2");
					validValue = false;
				} 
				
			}
			// If this is not a valid value - then set to the predefined default
			if (!validValue) {
				_logger.error("The default minimum value specified in " +
					      "the database is invalid, going to use default of [" +
					      defaultMinimum + "]...");
				minNumberOfDatapoints = defaultMinimum;
			}
		} catch (SQLException sqle) {
			_logger.error("Attempt to look up the default minimum number " +
					      "of trending datapoints has failed: [" +
						  sqle.getMessage() + "] - " + "Using default of [" +
						  defaultMinimum + "]");
			// The finally block still closes the result set and statement on this early return.
			return defaultMinimum;
		} finally  {
			WmSqlUtil.close(rs, pstmt);
		}		
		return minNumberOfDatapoints;
	}

}
