/*
 * Implements the WmAQFactory interface with one method, which returns null instead of creating a
 * WmAQQueueImpl.
 */
package com.jalnorex.common.util.advancedQueue.impl;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.util.advancedQueue.WmAQFactory;
import com.jalnorex.common.util.advancedQueue.WmAQQueue;

import java.sql.Connection;

import oracle.AQ.AQDriverManager;
import oracle.AQ.AQSession;

public class WmAQFactoryImpl implements WmAQFactory {
    /**
     * Always returns null, so a caller must check the result before use or it will get a
     * NullPointerException.
     */
    public WmAQQueueImpl createQueueImplPlaceholder() { return null; }
}
