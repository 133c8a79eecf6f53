/*
 * Checks small date, time and file helpers: shifting a wall-clock time between zones, a date
 * format that caches parses, elapsed-time text and an output stream that holds a file lock until
 * closed.
 */
package com.jalnorex.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class UtilTest {

    @Test
    public void shiftsAWallClockTimeBetweenZones() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        TimeZoneOffset o = new TimeZoneOffset();
        // Going from GMT+1 to GMT+3 moves the same wall-clock reading two hours forward, so 12:00
        // becomes 14:00.
        o.setFromTZ("GMT+01:00");
        o.setToTZ("GMT+03:00");
        Date d = f.parse("2024-01-10 12:00");
        assertEquals(f.parse("2024-01-10 14:00"), o.shiftDate(d));
        try {
            // Shifting with neither zone set is an illegal state.
            new TimeZoneOffset().shiftDate(d);
            fail("no zones set");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void cachedDateFormatParsesOnce() throws Exception {
        CachedDateFormat f = new CachedDateFormat(new SimpleDateFormat("yyyyMMdd"));
        Date d = f.parse("20240110");
        // The second parse of the same text returns the cached Date instance.
        assertSame(d, f.parse("20240110"));
        assertEquals("20240110", f.format(d));
    }

    @Test
    public void elapsedTimeIsTruncatedToTenths() {
        // 2345 ms is 2.345 s, cut to one decimal as 2.3s; 59 ms gives 0.0s, so the value is
        // truncated, not rounded.
        assertEquals("2.3s", TimeElapsed.elapsed(new Date(0), new Date(2345)));
        assertEquals("0.0s", TimeElapsed.elapsed(new Date(0), new Date(59)));
    }

    @Test
    public void lockedFileIsReleasedOnClose() throws Exception {
        File file = File.createTempFile("locked", ".txt");
        file.deleteOnExit();
        LockedFileOutputStream out = new LockedFileOutputStream(new FileOutputStream(file));
        out.write("data".getBytes());
        out.close();
        FileOutputStream again = new FileOutputStream(file, true);
        // Inside one JVM, tryLock throws if an overlapping lock is still held, so a non-null lock
        // shows close released the first one.
        FileLock lock = again.getChannel().tryLock();
        assertNotNull(lock);
        lock.release();
        again.close();
        // The four written bytes are still there; opening in append mode did not truncate the
        // file.
        assertEquals(4, file.length());
    }
}
