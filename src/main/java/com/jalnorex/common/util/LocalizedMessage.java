/*
 * Holds a message key with its arguments and produces the localized text on demand. Each argument
 * passes through initObject, so what is stored is a Number, Date or String: null becomes "null",
 * and a Boolean.TRUE becomes "true", while an Integer 5 stays an Integer so that MessageFormat can
 * still apply number formatting to it. The text is fetched once from
 * LocalizedMessageReader.getMessage, which looks the key up in the resource bundle and formats it.
 * It is then cached in _message until initMessage is called again.
 */
package com.jalnorex.common.util;

import java.io.Serializable;
import java.util.Date;

public class LocalizedMessage implements Serializable {
	
	private static final long serialVersionUID = 305580323359153270L;
	
	protected String _key;
	
	protected Object[] _arguments;
	
	/**
	 * Null until the first getMessage or initMessage call. The copy constructor carries it over,
	 * so a copy of an already resolved message does not look the key up again.
	 */
	private String _message;
	
	/**
	 * Passing the source's arguments through initArguments gives the copy its own array. Those
	 * arguments are already normalized, so nothing in them changes.
	 */
	public LocalizedMessage(LocalizedMessage source) {
		_key = source._key;
		_message = source._message;
		initArguments(source._arguments);
	}
	
	public LocalizedMessage(String key) {
		if (key == null) {
			throw new IllegalArgumentException("Key cannot be null");
		}
		_key = key;
		// An empty array rather than null lets makeString loop over the arguments without a null
		// check.
		_arguments = new Object[0];
	}
	
	public LocalizedMessage(String key, Object[] arguments) {
		if(key == null)
			throw new IllegalArgumentException("Key cannot be null");
		if(arguments == null)
			throw new IllegalArgumentException("Arguments cannot be null");
		_key = key;
		initArguments(arguments);
	}
	
	public LocalizedMessage(String key, Object arg1) {
		this(key, new Object [] {arg1});
	}

	public LocalizedMessage(String key, Object arg1, Object arg2) {
		this(key, new Object [] {arg1, arg2});
	}
	
	public LocalizedMessage(String key, Object arg1, Object arg2, Object arg3)  {
		this(key, new Object [] {arg1, arg2, arg3});
	}
	
	public LocalizedMessage(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
		this(key, new Object [] {arg1, arg2, arg3, arg4});
	}
	
	public LocalizedMessage(String key, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		this(key, new Object [] {arg1, arg2, arg3, arg4, arg5});
	}
	
	public LocalizedMessage(String key, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
		this(key, new Object [] {arg1, arg2, arg3, arg4, arg5, arg6});
	}
	
	/**
	 * Ensure the correct format for MessageFormat class so the correct value can be returned.
	 */
	protected Object initObject(Object o) {
		// Protected, so a subclass can change how arguments are normalized. This method is also
		// called from the constructors, through initArguments.
		if (o == null) {
			o = "null";
		}
		if (!(o instanceof Number) && !(o instanceof Date) && !(o instanceof String)) {
			o = o.toString();
		}
		return o;
	}
	
	private final void initArguments(Object[] arguments) {
		_arguments = new Object[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			_arguments[i] = initObject(arguments[i]);
		}
	}

	public String getKey() {
		return _key;
	}
	
	/**
	 * Returns the internal array itself, so changes made by the caller affect later formatting.
	 */
	public Object[] getArguments() {
		return _arguments;
	}
	
	public String getMessage() {
		if (_message == null) {
			initMessage();
		}
		return _message;
	}
	
	/**
	 * When the key is missing, the reader returns a "Key not found" text rather than throwing. It
	 * does throw MissingResourceException if the bundle could not be loaded.
	 */
	public void initMessage() {
		_message = LocalizedMessageReader.getMessage(_key, _arguments);
	}
	
	public String toString() {
		return getMessage();
	}
	
	/**
	 * For a String argument o, key "a.b" and arguments [1, "x"], the result is
	 * "java.lang.String:<message>|a.b|1|x".
	 */
	public String makeString(Object o) {
		String className = o.getClass().getName();
		String msg = getMessage();
		StringBuffer sb = new StringBuffer(className + ":" + msg + "|" + _key);
		for (int i = 0; i < _arguments.length; i++) {
			sb.append("|");
			sb.append(_arguments[i]);
		}
		return sb.toString();
	}

}
