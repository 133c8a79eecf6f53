package com.jalnorex.common.mbean;

import java.util.Date;
import java.util.TimerTask;

import org.jboss.varia.scheduler.Schedulable;

/**
 * Class that can call another class that implements the Schedulable interface.
 * Runs a task for a given number of times at the interval the task is
 * scheduled with.
 * 
 */
public class SchedulerTask extends TimerTask {
	/*
	 * Create an instance of SchedulerTask
	 */
	public SchedulerTask( final Schedulable schedulable, final long repetitions ) {
		_schedulable = schedulable;
		_repetitions = repetitions;
	}

	/**
	 * @return the remaining repetitions.
	 */
	public long getRemainingRepetitions() {
		return _repetitions;
	}

	/*
	 * Tell the task to stop itself after its next run.
	 */
	public synchronized void stopTask() {
		// The next run does not decrement 0. It calls perform with 0 and then cancels.
		_repetitions = 0;
	}

	/**
	 * @return if the task is currently active.
	 */
	public boolean isActive() {
		return _active;
	}

	/*
	 * @see java.util.TimerTask#cancel()
	 */
	@Override
	public boolean cancel() {
		// Clears the flag before TimerTask.cancel so isActive reads false once cancellation
		// begins.
		_active = false;
		return super.cancel();
	}

	/*
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		// Negative counts are never decremented, so the task runs indefinitely.
		if( _repetitions > 0 ) {
			decrementRepetitions();
		}

		// call the utility's perform method
		_schedulable.perform(new Date(scheduledExecutionTime()), _repetitions);

		// With 3 repetitions, perform receives 2, 1, 0 and the task then cancels. An initial 0
		// runs once.
		if( _repetitions == 0 ) {
			cancel();
		}
	}

	/*
	 * Synchronized decrement of the repetitions, guarded against a concurrent
	 * stopTask().
	 */
	private synchronized void decrementRepetitions() {
		// Checked again under the lock, so a stopTask since run's check leaves 0 in place.
		if( _repetitions > 0 )
			--_repetitions;
	}

	/** the object whose perform method is called */
	private Schedulable _schedulable;
	/** number of times to execute the task. 0, stops the task. */
	private long _repetitions;
	/** indicate if the task has not been cancelled. */
	private boolean _active = true;
}
