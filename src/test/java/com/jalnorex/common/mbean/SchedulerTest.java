/*
 * Runs Scheduler and ThreadServiceMBeanSupport through their lifecycle calls and watches what the
 * timer or service thread does. The schedule tests set up a Scheduler with setters, then call
 * create and start, or startSchedule and stopSchedule. They see each run through the static Task,
 * which adds the remaining repetition count to RUNS and counts down _done. The service test counts
 * perform calls with its own latch and checks that no calls arrive after stop.
 */
package com.jalnorex.common.mbean;

import static org.junit.Assert.*;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jboss.varia.scheduler.Schedulable;
import org.junit.Test;

public class SchedulerTest {

    /**
     * Task is handed to the Scheduler only by class name, so its results come back through static
     * state. A copy-on-write list lets the timer thread add entries while the test thread reads
     * them.
     */
    static final List<Long> RUNS = new CopyOnWriteArrayList<Long>();
    /**
     * Set to a new latch before the schedule starts; Task counts it down once per call.
     */
    static CountDownLatch _done;

    public static class Task implements Schedulable {
        public void perform(Date now, long remainingRepetitions) {
            RUNS.add(remainingRepetitions);
            _done.countDown();
        }
    }

    @Test
    public void serviceStartRunsTheSchedulableOnSchedule() throws Exception {
        RUNS.clear();
        // Three runs are expected from setInitialRepetitions(3), so the latch opens after the last
        // one.
        _done = new CountDownLatch(3);
        Scheduler scheduler = new Scheduler();
        scheduler.setSchedulableClass(Task.class.getName());
        scheduler.setInitialStartDate("NOW");
        scheduler.setSchedulePeriod(50);
        scheduler.setInitialRepetitions(3);
        scheduler.setStartAtStartup(true);
        scheduler.create();
        scheduler.start();
        assertTrue(scheduler.isStarted());
        // Waits at most ten seconds for all three runs; a false result means fewer than three
        // calls arrived.
        assertTrue(_done.await(10, TimeUnit.SECONDS));
        // Gives the timer time for any further run, so the exact comparison below would catch a
        // fourth call.
        Thread.sleep(200);
        // With three repetitions, the remaining count passed to perform goes 2, 1, 0 in that
        // order.
        assertEquals(List.of(2L, 1L, 0L), RUNS);
        // After the last repetition the schedule is no longer active, while the service itself is
        // still started.
        assertFalse(scheduler.isActive());
        scheduler.stop();
        assertFalse(scheduler.isStarted());
    }

    @Test
    public void badSchedulableClassIsRefused() {
        Scheduler scheduler = new Scheduler();
        // An empty name, a class that cannot be found and a class that is not a Schedulable must
        // each be rejected.
        for (String name : new String[] { "", "no.such.Task", "java.lang.String" }) {
            try {
                scheduler.setSchedulableClass(name);
                fail(name);
            } catch (InvalidParameterException expected) {
            }
        }
        try {
            // Starting a schedule when no class was ever accepted is an illegal state.
            scheduler.startSchedule();
            fail("no class");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void aFailedRestartStopsTheTimerThread() throws Exception {
        Scheduler scheduler = new Scheduler();
        scheduler.setSchedulableClass(Task.class.getName());
        scheduler.setTimerName("restart-timer");
        // A first run a minute ahead with a one-minute period keeps the task from firing during
        // the test.
        scheduler.setInitialStartDate(Long.toString(System.currentTimeMillis() + 60000));
        scheduler.setSchedulePeriod(60000);
        scheduler.startSchedule();
        assertTrue(scheduler.isStarted());
        scheduler.stopSchedule(false);
        // An unparseable start date makes the next startSchedule fail and leaves the scheduler
        // stopped.
        scheduler.setInitialStartDate("not a date");
        scheduler.startSchedule();
        assertFalse(scheduler.isStarted());
        // Finds the timer thread by the name set above and expects it to end within five seconds,
        // so a failed restart must not leave that thread running.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("restart-timer")) {
                t.join(5000);
                assertFalse(t.isAlive());
            }
        }
    }

    @Test
    public void threadServicePerformsOnItsThreadUntilStopped() throws Exception {
        final List<Boolean> calls = new CopyOnWriteArrayList<Boolean>();
        final CountDownLatch twice = new CountDownLatch(2);
        ThreadServiceMBeanSupport service = new ThreadServiceMBeanSupport() {
            // Expected to be called first with true and then with false.
            public void perform(boolean modified) {
                calls.add(modified);
                twice.countDown();
            }
        };
        service.setSleepTime(20);
        service.create();
        service.start();
        assertTrue(twice.await(10, TimeUnit.SECONDS));
        service.stop();
        // The count taken right after stop must not grow during the sleep, which shows perform is
        // not called once stopped.
        int n = calls.size();
        Thread.sleep(100);
        assertEquals(n, calls.size());
        assertEquals(Boolean.TRUE, calls.get(0));
        assertEquals(Boolean.FALSE, calls.get(1));
    }
}
