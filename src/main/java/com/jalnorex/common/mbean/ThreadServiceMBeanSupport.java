package com.jalnorex.common.mbean;

import com.jalnorex.common.logging.Logger;

import org.jboss.system.ServiceMBeanSupport;

/**
 * Base class for services that repeatedly call {@link #perform(boolean)} on
 * their own thread, waiting the sleep time between calls.
 */
public abstract class ThreadServiceMBeanSupport extends ServiceMBeanSupport
		implements Runnable {
	/** log4j logger instance. */
	private final org.apache.log4j.Logger log = Logger.getLogger(getClass());
	/** max amount of time to wait for the thread to exit */
	private final long MAX_JOIN_WAIT = 1000L;
	/** enclosed service thread */
	private Thread _serviceThread = null;
	/** keeps the service thread looping while true */
	private volatile boolean _runService = false;
	/** the maximum time to sleep */
	private int _sleepTime = 5000;

	/**
	 * Takes effect at the next wait of the service thread.
	 */
	public void setSleepTime( final int sleepTime ) {
		_sleepTime = sleepTime;
	}

	public int getSleepTime() {
		return _sleepTime;
	}

	/*
	 * @see org.jboss.system.ServiceMBeanSupport#startService()
	 */
	@Override
	protected void startService() throws Exception {
		log.info("Starting " + getServiceName());

		super.startService();

		// init runs on the caller's thread. If it throws, startService fails before the thread is
		// created.
		init();

		// Set before the thread starts so the loop does not exit on its first check.
		_runService = true;
		_serviceThread = new Thread(this);
		_serviceThread.start();
	}

	/*
	 * @see org.jboss.system.ServiceMBeanSupport#stopService()
	 */
	@Override
	protected void stopService() throws Exception {
		// Clear the flag first, then interrupt, so a thread woken from wait sees the stop request.
		_runService = false;
		_serviceThread.interrupt();
		log.info("Stopping " + getServiceName());
		super.stopService();

		// Waits for the thread to die if it has not done so already.
		_serviceThread.join(MAX_JOIN_WAIT);

		// Trash our reference.
		_serviceThread = null;
	}

	/*
	 * main body of the class.
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// The first perform always receives true.
		boolean modified = true;

		// This is the main loop. It is done when the monitor thread has been
		// requested to stop.
		while( _runService ) {
			// Do the main method.
			perform(modified);

			// This portion of the code handle modifications to the monitor.
			synchronized( this ) {
				try {
					// wait releases this object's monitor. A notify on this object ends the sleep
					// early, and checkForChange then runs.
					wait(_sleepTime);
					modified = checkForChange();
				} catch( final InterruptedException ie ) {
					// An interrupt skips checkForChange. The loop then rechecks _runService, which
					// stopService has already cleared.
					modified = false;
				}
			}

			// Log if modified.
			if( modified && log.isDebugEnabled() ) {
				log.debug(getServiceName() + "' has been notified of change.");
			}
		}

		log.info("Service " + getServiceName() + " has stopped");
	}

	/**
	 * This method actually performs the operation with the service.
	 * 
	 * @param modified true on the first call and whenever a change was detected.
	 */
	public abstract void perform( boolean modified );

	/**
	 * Called after each wait to check for a change. Default behavior returns
	 * false.
	 * 
	 * @return true if a change was detected.
	 */
	public boolean checkForChange() {
		return false;
	}

	/**
	 * Called before the service thread starts. Default behavior does nothing.
	 */
	public void init() {
	}
}
