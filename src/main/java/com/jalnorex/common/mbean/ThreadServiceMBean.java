package com.jalnorex.common.mbean;

import org.jboss.system.ServiceMBean;

/**
 * Management interface for a service that runs its work on its own thread.
 */
public interface ThreadServiceMBean extends ServiceMBean {
	/**
	 * Milliseconds passed to Object.wait. 0 waits until notified or interrupted, and a negative
	 * value makes wait throw.
	 */
	abstract void setSleepTime( int time );

	abstract int getSleepTime();
}
