/*
 * Assigns and remembers names. Any name that WmSqlUtil judges invalid is replaced with a generated
 * name built from a default prefix and a running counter.
 */
package com.jalnorex.common.util;

import com.jalnorex.common.logging.LogHelper;

import org.apache.log4j.Logger;

public class WmSqlNameMap {
	static final Logger _logger = LogHelper.getLogger(WmSqlNameMap.class);
	
	protected OneToOneMap _names = new OneToOneMap();
	protected int _sequence = 0;
	protected String _default = "id";
	
	public WmSqlNameMap(){
		
	}
	
	public WmSqlNameMap(String defaultName){
		_default = defaultName;
	}
	
	/**
	 * Keys are upper-cased, so names that differ only in case share one mapping. The counter
	 * advances only when a new invalid name is renamed.
	 */
	public String getName(String name){
		String ret = (String)_names.keyMap().get(name.toUpperCase());
		if(ret == null){
		    ret = name;
			// rename if invalid name
			if(WmSqlUtil.isInvalidOracleName(name)){
				ret = WmSqlUtil.makeValidOracleName(_default, _sequence++);
			}
			_names.keyMap().put(name.toUpperCase(), ret.toUpperCase());
			_logger.debug("Mapping: " + name + " => " + ret);
		}
		return ret;
	}
	
	public String lookupName(String name){
		return (String)_names.keyMap().get(name.toUpperCase());
	}
	
	public String lookupSqlName(String name){
		return (String)_names.valueMap().get(name.toUpperCase());
	}
}
