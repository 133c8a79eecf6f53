package com.jalnorex.common.mbean;

import java.security.InvalidParameterException;

import org.jboss.system.ServiceMBean;

/**
 * An MBean that can schedule a task to be performed at specified time
 * intervals. Based on {@link java.util.Timer}.
 */
public interface SchedulerMBean extends ServiceMBean {

	/**
	 * @return the date format being used for the initial launch date.
	 */
	public String getDateFormat();

	/**
	 * @return the fixedRate. If <b>true</b>, schedule using the fixed rate scheduling
	 *         procedure.
	 */
	public boolean isFixedRate();

	/**
	 * @return the number of initialRepetitions. Repetitions at the start of the
	 *         schedule.
	 */
	public long getInitialRepetitions();

	/**
	 * @return the starting point for the schedule.
	 */
	public String getInitialStartDate();

	/**
	 * @return the remaining repetitions. Returns the # of repetitions set by
	 *         startSchedule. Negative values indicate task scheduler will run
	 *         forever.
	 */
	public long getRemainingRepetitions();

	/**
	 * @return the class to use for scheduling.
	 * 
	 * @see SchedulerMBean#setSchedulableClass(String)
	 */
	public String getSchedulableClass();

	/**
	 * @return how often to perform the task.
	 */
	public long getSchedulePeriod();

	/**
	 * @return the optional name to assign to the timer instance.
	 */
	public String getTimerName();

	/**
	 * @return if the task is currently active.
	 */
	public boolean isActive();

	/**
	 * @return if the schedule should be started at server startup.
	 */
	public boolean isStartAtStartup();

	/**
	 * Indicate if the schedule task is currently started.
	 */
	public boolean isStarted();

	/**
	 * Manually restart the schedule. Stops the schedule if it is started, then
	 * starts it.
	 */
	public void restartSchedule();

	/**
	 * Set the date format for the initial launch date. This must be done before
	 * starting the schedule.
	 * 
	 * @param dateFormat
	 */
	public void setDateFormat( String dateFormat );

	/**
	 * @param fixedRate the fixedRate to set
	 */
	public void setFixedRate( boolean fixedRate );

	/**
	 * Set the initial number of times to schedule the task.
	 * 
	 * @param initialRepetitions
	 */
	public void setInitialRepetitions( long initialRepetitions );

	/**
	 * Set the starting point for the schedule. Support two values, either a
	 * number or a string, in particular:
	 * <ul>
	 * <li> <u>string</u>: <i>&lt;Date String in "DateFormat" format.&gt;</i>
	 * <li> <u>number</u>: <i>&lt;Long value indicating a time in milliseconds.</i>
	 * <li> <u>string</u>: <i>NOW</i> - indicating start 1 second into the future.
	 * </ul>
	 * <p>
	 * NOTE: The schedule period must be set before starting the schedule.
	 * 
	 * @param initialStartDate the initial date to set
	 */
	public void setInitialStartDate( String initialStartDate );

	/**
	 * Select a class to use for scheduling. Sets the class to be instantiated by
	 * the {@link Scheduler#startSchedule() } method. Default is null.
	 * <p>
	 * The class must implement the {@link org.jboss.varia.scheduler.Schedulable}
	 * interface. A new instance is created each time the schedule starts.
	 * 
	 * @param clazz the class to set
	 */
	public void setSchedulableClass( String clazz ) throws InvalidParameterException;

	/**
	 * Set the time value for to use for scheduling. <b>NOTE: This must be set
	 * before the schedule is started to have an effect. </b>
	 * <p>
	 * Note: timer uses milliseconds. Always use milliseconds.
	 * 
	 * @param timerRate the timerRate to set
	 */
	public void setSchedulePeriod( long timerRate ) throws InvalidParameterException;

	/**
	 * If true, starts the task at startup.
	 */
	public void setStartAtStartup( boolean start );

	/**
	 * Optional name for the timer instance. Use this to assist with managing
	 * multiple task timers. Must be set before the schedule start.
	 */
	public void setTimerName( String timerName );

	/**
	 * Manually start the schedule. Does nothing if already started.
	 */
	public void startSchedule();

	/**
	 * Stop the schedule task. This can be used to reset the schedule, stop the
	 * schedule or change the repetitions on the fly.
	 * 
	 * @param kill if true, cancels the task immediately; otherwise the task stops
	 *            after its next run.
	 */
	public void stopSchedule( boolean kill );
}
