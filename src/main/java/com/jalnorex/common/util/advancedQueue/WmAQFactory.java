package com.jalnorex.common.util.advancedQueue;

/**
 * Makes the queues of Oracle Advanced Queuing; WmAQFactoryImpl is the implementation.
 */
public interface WmAQFactory {
}
