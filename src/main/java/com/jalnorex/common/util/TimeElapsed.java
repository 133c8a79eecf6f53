/*
 * Measures wall-clock time from construction or the last start() and formats it as seconds with
 * one decimal.
 */
package com.jalnorex.common.util;

import java.util.Date;

public class TimeElapsed {
	
	Date _start = null;
	Date _stop = null;
	
	public TimeElapsed(){
		start();
	}
	
	public void start(){
		_start = new Date();
	}
	
	public void stop(){
		_stop = new Date();
	}
	
	public Date startTime(){
		return _start;
	}

	public String toString(){
		if(_stop != null){
			return elapsed(_start, _stop);	
		}else{
			return elapsed(_start);
		}
		
	}
	
	/**
	 * The decimal is truncated, not rounded: 12,345 ms gives 12 seconds and 345/100 = 3 tenths, so
	 * "12.3s".
	 */
	public static String elapsed(Date a, Date b) {
		long millis = b.getTime() - a.getTime();		
		long sec = millis/1000;
		long tenths = (millis%1000)/100;
		return "" + sec + "." + tenths + "s";
	}
	
	public static String elapsed(Date a) {
		return elapsed(a, new Date());
	}

}
