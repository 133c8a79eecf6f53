package com.jalnorex.common.sqlmodel.util;

/**
 * Hands out the ids of model objects: 1, 2, 3 and on, never twice in one run.
 */
public class IdHelper
{
	private static int _lastId = 0;

	public static synchronized int nextId()
	{
		return ++_lastId;
	}
}
