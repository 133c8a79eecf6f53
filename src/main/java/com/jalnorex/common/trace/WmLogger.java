/*
 * Static logger that prints tagged messages to standard output when their level is below the
 * verbosity, which here is always zero.
 */
package com.jalnorex.common.trace;

public class WmLogger {
	private static WmLogger _logger = new WmLogger();
	private int _verbosity = 0;
	
	private WmLogger() {
		
	}
	
	public static void log(int level, String tag, String msg) {
		_logger.output(level, tag, msg);
	}
	
	private void output(int level, String tag, String msg) {
		if (level < this._verbosity) {
			System.out.println(tag + " - " + msg);
		}
	}
}
