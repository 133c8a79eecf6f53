package com.jalnorex.common.util;

import com.jalnorex.common.logging.LogHelper;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Report settings read from "report.properties" through the context class loader. Every key that
 * has a default falls back to it when the file or the key is missing.
 */
public class ReportProps {
    private final static Logger _logger = LogHelper.getLogger(ReportProps.class);	
    
	// Name of the property file
	private final static String PROPERTY_FILE = "report.properties";

	/**
	 * Size settings are given in megabytes and multiplied by this value. The default hash area of
	 * 600 becomes 600 * 1048576 = 629145600 bytes.
	 */
	private final static long ONE_MEGABYTE = (1024 * 1024);

	///////////////////////////////////////////////////////////////////////////////
	//// Key/Default value pairs
	///////////////////////////////////////////////////////////////////////////////

	// work area size policy for group by and order by queries
	private final static String WORK_AREA_SIZE_POLICY_KEY = "workAreaSizePolicy";
	private final static String WORK_AREA_SIZE_POLICY_DEFAULT = "manual";

	// db file multiblock read count for group by and order by queries
	private final static String DB_FILE_MULTI_BLOCK_READ_COUNT_KEY = "dbFileMultiBlockReadCount";
	private final static String DB_FILE_MULTI_BLOCK_READ_COUNT_DEFAULT = "64";

	// hash area size for group by and order by queries in mega bytes (MB)
	private final static String HASH_AREA_SIZE_KEY = "hashAreaSize";
	private final static String HASH_AREA_SIZE_DEFAULT = "600";

	// sort area size for group by and order by queries in mega bytes (MB)
	private final static String SORT_AREA_SIZE_KEY = "sortAreaSize";
	private final static String SORT_AREA_SIZE_DEFAULT = "600";

	// sort area size retained for group by and order by queries in mega bytes (MB)
	private final static String SORT_AREA_RETAINED_SIZE_KEY = "sortAreaRetainedSize";
	private final static String SORT_AREA_RETAINED_SIZE_DEFAULT = "500";

	// turns on or off cursor sharing exact hint
	private final static String USE_GROUPBY_HINT_CURSOR_SHARING_EXACT = "useGroupByHintCursorSharingExact";
	private final static String USE_GROUPBY_HINT_CURSOR_SHARING_EXACT_DEFAULT = "true";

	// parallel degree for group by and order by queries
	private final static String PARALLEL_DEGREE_KEY = "parallelDegree";
	private final static String PARALLEL_DEGREE_DEFAULT = "2";

	// the ratio between memory and file usage for the disk cache
	private final static String FILE_MEMORY_RATIO_KEY = "fileMemoryRatio.ReportViewer";
	private final static String FILE_MEMORY_RATIO_DEFAULT = "4";
	
	// the portion of max memory which will be reserved for the OS, in mega bytes (MB)
	private final static String RESERVED_SYSTEM_MEMORY_KEY = "reservedSystemMemory";
	private final static String RESERVED_SYSTEM_MEMORY_DEFAULT = "256";
	
	// the maximum percentage of the computed cache size the ReportViewer can use
	private final static String REPORT_VIEWER_MAX_CACHE_SIZE_KEY = "maxCacheSizePercentage.ReportViewer";
	private final static String REPORT_VIEWER_MAX_CACHE_SIZE_DEFAULT = "30";

	// the maximum percentage of the computed cache size the ReportViewer can use for a single result
	private final static String REPORT_VIEWER_MAX_RESULT_SIZE_KEY = "maxReportSizePercentage.ReportViewer";
	private final static String REPORT_VIEWER_MAX_RESULT_SIZE_DEFAULT = "50";
	
	// the report timeout
	private final static String REPORT_TIMEOUT_KEY = "reportTimeout";
	private final static String REPORT_TIMEOUT_DEFAULT = "82800";
	
	// the JDBC connection for SQL Datasource
	private final static String JDBC_URL_KEY = "jdbcUrl";
	private final static String JDBC_USER_KEY = "jdbcUser";
	private final static String JDBC_PASSWORD_KEY = "jdbcPasswd";

	private static Properties _properties = null;

	static {
		// Runs at class initialization. A failure only logs a warning.
		loadProperties();
	}

	///////////////////////////////////////////////////////////////////////////////
	//// Accessor methods
	///////////////////////////////////////////////////////////////////////////////

	public static String getJDBCUrl() {
		return ReportProps.getProperty(JDBC_URL_KEY);
	}
	
	public static String getJDBCUser() {
		return ReportProps.getProperty(JDBC_USER_KEY);
	}
	
	public static String getJDBCPassword() {
		return ReportProps.getProperty(JDBC_PASSWORD_KEY);
	}
	
	public static String getWorkAreaSizePolicy() {
		return ReportProps.getProperty(WORK_AREA_SIZE_POLICY_KEY, WORK_AREA_SIZE_POLICY_DEFAULT);
	}

	public static int getDbFileMultiBlockReadCount() {
		String dbFileMultiBlockReadCount = ReportProps
				.getProperty(DB_FILE_MULTI_BLOCK_READ_COUNT_KEY, DB_FILE_MULTI_BLOCK_READ_COUNT_DEFAULT);
		// Values are trimmed first. Non-numeric text, including an empty value, throws
		// NumberFormatException.
		return Integer.parseInt(dbFileMultiBlockReadCount);
	}

	public static long getHashAreaSize() {
		String hashAreaSize = ReportProps.getProperty(HASH_AREA_SIZE_KEY,
				HASH_AREA_SIZE_DEFAULT);
		// The multiplication is done in long, so 4096 MB gives 4294967296 bytes, beyond the int
		// range.
		return Long.parseLong(hashAreaSize) * ONE_MEGABYTE;
	}

	public static long getSortAreaSize() {
		String sortAreaSize = ReportProps.getProperty(SORT_AREA_SIZE_KEY,
				SORT_AREA_SIZE_DEFAULT);
		return Long.parseLong(sortAreaSize) * ONE_MEGABYTE;
	}

	public static long getSortAreaRetainedSize() {
		String sortAreaRetainedSize = ReportProps.getProperty(
				SORT_AREA_RETAINED_SIZE_KEY, SORT_AREA_RETAINED_SIZE_DEFAULT);
		return Long.parseLong(sortAreaRetainedSize) * ONE_MEGABYTE;
	}

	public static boolean getUseGroupByHintCursorSharingExact() {
		String useGroupByHintCursorSharingExact = ReportProps
				.getProperty(USE_GROUPBY_HINT_CURSOR_SHARING_EXACT, USE_GROUPBY_HINT_CURSOR_SHARING_EXACT_DEFAULT);
		// Only "true", ignoring case, gives true. Any other text, such as "yes", gives false.
		return Boolean.valueOf(useGroupByHintCursorSharingExact);
	}

	public static int getParallelDegree() {
		String parallelDegree = ReportProps.getProperty(PARALLEL_DEGREE_KEY,
				PARALLEL_DEGREE_DEFAULT);
		return Integer.parseInt(parallelDegree);
	}

	public static int getFileMemoryRatio() {
		String fileMemoryRatio = ReportProps.getProperty(FILE_MEMORY_RATIO_KEY, FILE_MEMORY_RATIO_DEFAULT);
		return Integer.parseInt(fileMemoryRatio);
	}

	public static int getMaxCacheSizePercentage() {
		String reportViewerMaxCacheSize = ReportProps.getProperty(
				REPORT_VIEWER_MAX_CACHE_SIZE_KEY, REPORT_VIEWER_MAX_CACHE_SIZE_DEFAULT);
		// Not range-checked: a percentage above 100 is returned as given.
		return Integer.parseInt(reportViewerMaxCacheSize);
	}
	
	public static int getMaxReportResultPercentage() {
		String reportViewerMaxResultSize = ReportProps.getProperty(
				REPORT_VIEWER_MAX_RESULT_SIZE_KEY, REPORT_VIEWER_MAX_RESULT_SIZE_DEFAULT);
		return Integer.parseInt(reportViewerMaxResultSize);
	}
	
	public static long getReservedSystemMemory() {
		long reservedSystemMemoryMega = Long.parseLong(ReportProps.getProperty(RESERVED_SYSTEM_MEMORY_KEY, RESERVED_SYSTEM_MEMORY_DEFAULT));
		return reservedSystemMemoryMega * ONE_MEGABYTE;
	}

	public static int getReportTimeout() {
		String reportTimeout = ReportProps.getProperty(REPORT_TIMEOUT_KEY, REPORT_TIMEOUT_DEFAULT);
		return Integer.parseInt(reportTimeout);
	}
	
	private static String getProperty(String key) {
		return ReportProps.getProperty(key, null);
	}

	/**
	 * While no file has loaded, every lookup retries the load. A key present with an empty value
	 * returns "" rather than the default.
	 */
	private static String getProperty(String key, String defaultValue) {
		String value = defaultValue;
		
		// returning hard coded defaults if the property wasn't found
		if(_properties == null){
			loadProperties();
		}

		if (_properties != null) {
			value = _properties.getProperty(key, defaultValue);
		}

		return value == null ? null : value.trim();
	}
	
	private static void loadProperties() {
		InputStream in = null;
		try {
			// Try to read props from classpath
			_properties = new Properties();
			// If the file is missing, the stream is null and load throws NullPointerException. The
			// catch handles that like any other load failure.
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(PROPERTY_FILE);
			_properties.load(in);
		} catch (Exception e) {
			_logger.warn("Unable to load property file from classpath: " + PROPERTY_FILE + ": " + e.getMessage());
			// Load may have partly filled the Properties before failing. Resetting to null makes
			// lookups use defaults and retry the load.
			ReportProps._properties = null;
		} finally {
			WmIoUtil.close(in);
		}
	}
}
