package com.jalnorex.common.util.advancedQueue.impl;

import com.jalnorex.common.util.advancedQueue.WmAQQueue;

/**
 * The queue made by WmAQFactoryImpl.
 */
public class WmAQQueueImpl implements WmAQQueue {
}
