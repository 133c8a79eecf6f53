package com.jalnorex.common.mbean;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.ReflectionUtil;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jboss.system.ServiceMBeanSupport;
import org.jboss.varia.scheduler.Schedulable;

/**
 * A {@link Schedulable} service which can be configured via a JBOSS
 * *-service.xml file.
 * <p>
 * Example service deployment file:
 * 
 * <pre>
 * &lt;?xml version=&quot;1.0&quot;?&gt;
 * &lt;server&gt;
 * 	&lt;mbean
 * 		code=&quot;com.jalnorex.common.mbean.Scheduler&quot;
 * 		name=&quot;com.jalnorex.common.mbean:id=TEST&quot;
 * 		xmbean-dd=&quot;xmdesc/Scheduler-xmbean.xml&quot;&gt;
 * 		&lt;attribute name=&quot;SchedulableClass&quot;&gt;com.example.TestSchedulable&lt;/attribute&gt;
 * 		&lt;attribute name=&quot;InitialStartDate&quot;&gt;NOW&lt;/attribute&gt;
 * 		&lt;attribute name=&quot;SchedulePeriod&quot;&gt;10000&lt;/attribute&gt;
 * 		&lt;attribute name=&quot;FixedRate&quot;&gt;true&lt;/attribute&gt;
 * 		&lt;attribute name=&quot;StartAtStartup&quot;&gt;true&lt;/attribute&gt;
 * 	&lt;/mbean&gt;
 * &lt;/server&gt;
 * </pre>
 * 
 * Service commands/properties:
 * <ul>
 * <li>getRemainingRepetitions- The number of remaining repetitions. <b>
 * repetitions < 0 </b> indicates the task will run indefinitely</li>
 * <li>startSchedule- Manually start the schedule. Does nothing if already
 * started.</li>
 * <li>stopSchedule boolean- Manually stop the schedule.</li>
 * <li>restartSchedule- Restart the schedule. Stops the schedule if running,
 * then starts the schedule.</li>
 * <li>isStarted- Indicate if the schedule task is currently running.</li>
 * <li>DateFormat(R/W)- The date format for the
 * {@link Scheduler#setInitialStartDate(String)} property.</li>
 * <li>SchedulePeriod(RW)- Schedule period in milliseconds.</li>
 * <li>InitialStartDate(RW)- Starting point for the schedule. Supported values:
 * <ul>
 * <li><u>string</u>: <i>&lt;Date String in "DateFormat" format.&gt;</i></li>
 * <li><u>number</u>: <i>&lt;Long value indicating a time in milliseconds.</i></li>
 * <li><u>string</u>: <i>NOW</i> - indicating start one second into the future.</li>
 * </ul>
 * </li>
 * <li>FixedRate(RW)- If true, schedule using fixed rate scheduling.</li>
 * <li>Active- If true, the task is currently scheduled.</li>
 * <li>Attribute StartAtStartup(RW)-- A boolean that indicates to start the
 * scheduled at startup.</li>
 * <li>SchedulableClass(R/W)- A class that implements the {@link Schedulable}
 * interface. The class must contain a public nullary constructor (no arguments).
 * A new instance is created each time the schedule starts.</li>
 * <li>InitialRepetitions(RW)- The initial number of repetitions. This value is
 * only applied when the schedule starts.</li>
 * <li>TimerName(RW)- The name to assign to the Timer thread. Must be set before
 * the schedule starts. Default: if not specified creates a default timer
 * instance.
 * </ul>
 */
public class Scheduler extends ServiceMBeanSupport implements SchedulerMBean {
	/** Logger for this instance. */
	private static final Logger _logger = LogHelper.getLogger(Scheduler.class);

	/* date format of initial start time field */
	private SimpleDateFormat _format = new SimpleDateFormat();
	/* indicate to use fixed rate */
	private boolean _fixedRate = false;
	/* indicate if schedule has been started */
	private boolean _started = false;
	/* initial number of repetitions */
	private long _initialRepetitions = 0;
	/* the initial date for the schedule */
	private String _initialStartDate;
	/* the class containing the method to call */
	private Class<?> _schedulableClass;
	/* optional name of timer thread to create */
	private String _timerName;
	/* how long to wait between task performs */
	private long _schedulePeriod = 0;
	/* automatically start the service with system */
	private boolean _startAtStartup = false;
	/* running task */
	private SchedulerTask _schedulerTask;
	/* current timer instance */
	private Timer _timer;

	/*
	 * @see SchedulerMBean#getDateFormat()
	 */
	public String getDateFormat() {
		// Returns the pattern only, not the locale.
		return _format.toPattern();
	}

	/*
	 * @see SchedulerMBean#isFixedRate()
	 */
	public boolean isFixedRate() {
		return _fixedRate;
	}

	/*
	 * @see SchedulerMBean#getInitialRepetitions()
	 */
	public long getInitialRepetitions() {
		return _initialRepetitions;
	}

	/*
	 * @see SchedulerMBean#getInitialStartDate()
	 */
	public String getInitialStartDate() {
		return _initialStartDate;
	}

	/*
	 * @see SchedulerMBean#getRemainingRepetitions()
	 */
	public long getRemainingRepetitions() {
		// Before a start or after a stop, this reports the configured initial value.
		if( _schedulerTask == null )
			return _initialRepetitions;
		return _schedulerTask.getRemainingRepetitions();
	}

	/*
	 * @see SchedulerMBean#getSchedulableClass()
	 */
	public String getSchedulableClass() {
		if( _schedulableClass == null )
			return null;
		return _schedulableClass.getName();
	}

	/*
	 * @see SchedulerMBean#getSchedulePeriod()
	 */
	public long getSchedulePeriod() {
		return _schedulePeriod;
	}

	/*
	 * @see SchedulerMBean#getTimerName()
	 */
	public String getTimerName() {
		return _timerName;
	}

	/*
	 * @see SchedulerMBean#isActive()
	 */
	public boolean isActive() {
		if( _schedulerTask != null )
			return _schedulerTask.isActive();
		return false;
	}

	/*
	 * @see SchedulerMBean#isStartAtStartup()
	 */
	public boolean isStartAtStartup() {
		return _startAtStartup;
	}

	/*
	 * @see SchedulerMBean#isStarted()
	 */
	public boolean isStarted() {
		return _started;
	}

	/*
	 * @see SchedulerMBean#restartSchedule()
	 */
	public void restartSchedule() {
		// kill = true cancels the current task at once. The start then creates a new Schedulable
		// instance and a task with the initial repetitions.
		stopSchedule(true);
		startSchedule();
	}

	/*
	 * @see SchedulerMBean#setDateFormat(java.lang.String)
	 */
	public void setDateFormat(final String dateFormat) {
		// A blank value falls back to the locale's default pattern.
		if( StringUtils.isBlank(dateFormat) )
			_format = new SimpleDateFormat();
		else
			_format = new SimpleDateFormat(dateFormat);
	}

	/*
	 * @see SchedulerMBean#setFixedRate(boolean)
	 */
	public void setFixedRate(final boolean fixedRate) {
		_fixedRate = fixedRate;
	}

	/*
	 * @see SchedulerMBean#setInitialRepetitions(long)
	 */
	public void setInitialRepetitions(final long initialRepetitions) {
		_initialRepetitions = initialRepetitions;
	}

	/*
	 * @see SchedulerMBean#setInitialStartDate(java.lang.String)
	 */
	public void setInitialStartDate(final String initialStartDate) {
		_initialStartDate = initialStartDate;
	}

	/*
	 * @see SchedulerMBean#setSchedulableClass(java.lang.String)
	 */
	public void setSchedulableClass( final String schedulableClass )
		throws InvalidParameterException {
		// Load and type failures both surface as InvalidParameterException, so a bad class is
		// rejected when configured rather than at start.
		if( StringUtils.isBlank(schedulableClass) )
			throw new InvalidParameterException("schedule class not specified");

		try {
			Class<?> clazz = Class.forName(schedulableClass);
			if( ReflectionUtil.isInstanceOf(clazz, Schedulable.class) ) {
				_schedulableClass = clazz;
				return;
			}

			throw new InvalidParameterException(schedulableClass
					+ " is not an instance of " + Schedulable.class.getName());
		} catch( ClassNotFoundException cnfe ) {
			throw new InvalidParameterException(cnfe.getMessage());
		}
	}

	/*
	 * @see SchedulerMBean#setSchedulePeriod(long)
	 */
	public void setSchedulePeriod(final long schedulePeriod)
			throws InvalidParameterException {
		// Timer rejects a non-positive period, so it is checked here at configuration time.
		if( schedulePeriod <= 0 )
			throw new InvalidParameterException("Period must be > 0");

		_schedulePeriod = schedulePeriod;
	}

	/*
	 * @see SchedulerMBean#setStartAtStartup(boolean)
	 */
	public void setStartAtStartup(final boolean autoStart) {
		_startAtStartup = autoStart;
	}

	/*
	 * @see SchedulerMBean#setTimerName(java.lang.String)
	 */
	public void setTimerName(final String timerName) {
		_timerName = timerName;
	}

	/*
	 * @see SchedulerMBean#startSchedule()
	 */
	public void startSchedule() {
		if( _started )
			return;

		if( _schedulableClass == null )
			throw new IllegalStateException("schedulable class not specified");

		try {
			// The date is computed before instantiating, so a bad date or period fails before any
			// Schedulable instance is created.
			final Date initialStartDate = computeDate();
			final Schedulable schedulable = (Schedulable) _schedulableClass.newInstance();

			// The timer is reused across restarts. purge drops cancelled tasks still held in its
			// queue.
			createTimer();
			_timer.purge();

			_schedulerTask = new SchedulerTask(schedulable, getInitialRepetitions());

			// Fixed rate keeps runs on the original timeline and catches up after delays.
			// Otherwise each run is timed from the previous actual run.
			if( isFixedRate() ) {
				_timer.scheduleAtFixedRate(_schedulerTask, initialStartDate,
						getSchedulePeriod());
			} else {
				_timer.schedule(_schedulerTask, initialStartDate, getSchedulePeriod());
			}

			_started = true;

		} catch( Exception e ) {
			// Any failure is logged, not thrown. The call returns normally and the schedule stays
			// stopped.
			_logger.error(e.getMessage(), e);
			if( _timer != null )
				_timer.cancel();
			_timer = null;
			_schedulerTask = null;
			_started = false;
		}
	}

	/*
	 * @see SchedulerMBean#stopSchedule(boolean)
	 */
	public void stopSchedule(final boolean kill) {
		if( !_started )
			return;

		// cancel removes the task at once. stopTask lets it run one more time and then cancel
		// itself.
		if( kill )
			_schedulerTask.cancel();
		else
			_schedulerTask.stopTask();

		// The reference is dropped in both cases, so isActive returns false even while a stopped
		// task still has a run pending.
		_schedulerTask = null;
		_started = false;
	}

	/*
	 * @see org.jboss.system.ServiceMBeanSupport#startService()
	 */
	@Override
	protected void startService() throws Exception {
		_logger.info("Starting " + getServiceName());
		super.startService();

		if( isStartAtStartup() )
			startSchedule();
	}

	/*
	 * @see org.jboss.system.ServiceMBeanSupport#stopService()
	 */
	@Override
	protected void stopService() throws Exception {
		_logger.info("Stopping " + getServiceName());

		// The timer is cancelled here and when a start fails. restartSchedule keeps the same timer,
		// so a changed TimerName applies only after a service stop or a failed start.
		stopSchedule(true);
		if( _timer != null )
			_timer.cancel();

		_timer = null;

		super.stopService();
	}

	/*
	 * Compute the time of the task. either NOW or a specific future time in
	 * milliseconds.
	 */
	private Date computeDate() throws ParseException {
		final String date = getInitialStartDate();

		if( StringUtils.isBlank(date) )
			throw new IllegalStateException("Initial Start Date not specified");
		if( getSchedulePeriod() <= 0 )
			throw new IllegalStateException("Schedule period must be > 0");

		// Exact, case-sensitive match. The one-second margin keeps the first run from falling in
		// the past.
		if( "NOW".equals(date) )
			return new Date(System.currentTimeMillis() + 1000);

		final Calendar startDate = Calendar.getInstance();

		try {
			// A numeric value is taken as epoch milliseconds. Otherwise it is parsed with
			// DateFormat, and a ParseException ends up logged by startSchedule.
			startDate.setTimeInMillis(Long.parseLong(date));

		} catch( final NumberFormatException nfe ) {
			startDate.setTime(_format.parse(date));
		}

		final Calendar now = Calendar.getInstance();

		// A past start is moved forward by whole periods to keep its phase. Start 10:00:00, period
		// 60000, now 10:02:30 gives 10:03:00.
		while( startDate.before(now) ) {
			startDate.setTimeInMillis(startDate.getTimeInMillis() + getSchedulePeriod());
		}

		return startDate.getTime();
	}

	/*
	 * Create a timer instance for the task. If a name for the timer
	 * thread is specified, create a named timer instance.
	 */
	private void createTimer() {
		// An existing timer is kept, so the timer name only matters when the timer is first
		// created.
		if( _timer != null )
			return;

		if( StringUtils.isBlank(getTimerName()) )
			_timer = new Timer();
		else
			_timer = new Timer(getTimerName());
	}
}
