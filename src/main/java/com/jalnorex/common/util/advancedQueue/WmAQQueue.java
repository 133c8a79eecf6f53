package com.jalnorex.common.util.advancedQueue;

/**
 * A queue of Oracle Advanced Queuing, as WmAQFactory hands it out.
 */
public interface WmAQQueue {
}
