/*
 * Builds small cpio archives in memory, in the newc and odc header formats, plus a tar archive
 * with an extended header, and reads them back through the project's input streams. The checks
 * cover entry names and directory flags. They also cover reading data in small chunks or byte by
 * byte and skipping data left unread. Other checks cover the trailer that ends an archive, and
 * failures on a bad magic number or truncated data.
 */
package com.jalnorex.common.io;

import static org.junit.Assert.*;

import com.ice.tar.TarEntry;
import com.ice.tar.TarOutputStream;
import com.jalnorex.common.io.cpio.CpioEntry;
import com.jalnorex.common.io.cpio.CpioInputStream;
import com.jalnorex.common.io.suntar.TarInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class ArchiveInputStreamTest {

    /**
     * One entry in the "newc" (070701) format: header and name padded to 4, data padded to 4. A
     * null data makes a directory.
     */
    private static void newc(ByteArrayOutputStream out, String name, String data) {
        // The name size counts the terminating NUL, so "dir" gives 4.
        int namesize = name.length() + 1;
        // These are the standard octal file modes: 040755 is a directory and 0100644 a regular
        // file.
        int mode = (data == null) ? 040755 : 0100644;
        data = (data == null) ? "" : data;
        StringBuilder h = new StringBuilder("070701");
        // After the 6-character magic come 13 fields of eight hex digits. Field 1 is the mode,
        // field 6 the file size and field 11 the name size, and the rest stay zero.
        for (int i = 0; i < 13; i++) {
            int v = (i == 1) ? mode : (i == 6) ? data.length() : (i == 11) ? namesize : 0;
            h.append(String.format("%08X", v));
        }
        // The header and name are padded with NULs to a multiple of 4: for "dir", 6 + 104 + 4 =
        // 114 characters become 116.
        h.append(name).append('\0');
        while (h.length() % 4 != 0) h.append('\0');
        h.append(data);
        while (h.length() % 4 != 0) h.append('\0');
        // getBytes uses the platform charset, but every character here is ASCII, so h.length()
        // equals the byte count.
        out.write(h.toString().getBytes(), 0, h.length());
    }

    private static String readAll(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // A 3-byte buffer forces many reads per entry, so a read that stops partway through the
        // data is exercised.
        byte[] buf = new byte[3];
        int n;
        while ((n = in.read(buf, 0, buf.length)) != -1) b.write(buf, 0, n);
        return b.toString();
    }

    @Test
    public void readsEntriesOfANewcArchive() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        newc(out, "dir", null);
        newc(out, "dir/a.txt", "hello");
        newc(out, "b", "0123456789");
        newc(out, "empty", "");
        // The TRAILER!!! entry ends a cpio archive, so getNextEntry returns null once it is
        // reached.
        newc(out, "TRAILER!!!", "");
        CpioInputStream in = new CpioInputStream(new ByteArrayInputStream(out.toByteArray()));

        assertTrue(in.getNextEntry().isDirectory());
        CpioEntry e = in.getNextEntry();
        assertEquals("dir/a.txt", e.getName());
        assertFalse(e.isDirectory());
        assertEquals("hello", readAll(in));
        // the second entry is skipped unread, the stream still finds the trailer after it
        assertEquals("b", in.getNextEntry().getName());
        // an empty file is a file, not a directory
        assertFalse(in.getNextEntry().isDirectory());
        assertNull(in.getNextEntry());
    }

    @Test
    public void readsAnEntryOneByteAtATime() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        newc(out, "a", "hello cpio\n");
        newc(out, "b", "x");
        CpioInputStream in = new CpioInputStream(new ByteArrayInputStream(out.toByteArray()));
        in.getNextEntry();
        StringBuilder s = new StringBuilder();
        for (int c; (c = in.read()) != -1;) s.append((char) c);
        assertEquals("hello cpio\n", s.toString());
        assertEquals("b", in.getNextEntry().getName());
    }

    @Test
    public void readsAnOdcEntryAndRejectsBadInput() throws IOException {
        // The odc header is magic 070707, then 53 zero digits for the octal fields before the name
        // size. Next come a 6-digit octal name size of 4 (xyz plus NUL) and an 11-digit octal file
        // size of 3. The name and data follow directly, with no padding.
        String odc = "070707" + String.format("%053d", 0) + String.format("%06o", 4)
                + String.format("%011o", 3) + "xyz\0abc";
        CpioInputStream in = new CpioInputStream(new ByteArrayInputStream(odc.getBytes()));
        assertEquals("xyz", in.getNextEntry().getName());
        assertEquals("abc", readAll(in));

        try {
            // A wrong magic must fail on the first header, even though a valid archive follows it.
            new CpioInputStream(new ByteArrayInputStream((odc.replace("070707", "123456") + odc).getBytes())).getNextEntry();
            fail("bad magic accepted");
        } catch (IOException expected) {
        }

        in = new CpioInputStream(new ByteArrayInputStream(odc.substring(0, odc.length() - 2).getBytes()));
        // Dropping the last two data bytes leaves the header whole, so getNextEntry succeeds and
        // only the data read fails.
        in.getNextEntry();
        try {
            readAll(in);
            fail("truncated data accepted");
        } catch (IOException expected) {
            assertEquals("unexpected EOF", expected.getMessage());
        }
    }

    @Test
    public void tarExtendedHeaderNamesTheNextEntry() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TarOutputStream tar = new TarOutputStream(out);
        byte[] pax = "30 path=long/directory/name.txt\n".getBytes();
        TarEntry x = new TarEntry("PaxHeader/name");
        // The 'X' link flag marks a pax extended header, whose path record gives the name of the
        // entry that follows.
        x.getHeader().linkFlag = (byte) 'X';
        x.setSize(pax.length);
        tar.putNextEntry(x);
        tar.write(pax);
        tar.closeEntry();
        byte[] data = "content".getBytes();
        TarEntry f = new TarEntry("short.txt");
        f.setSize(data.length);
        tar.putNextEntry(f);
        tar.write(data);
        tar.closeEntry();
        // plain.txt has no size and no data, and its name checks that the extended path applied
        // only to the entry right after the header.
        f = new TarEntry("plain.txt");
        tar.putNextEntry(f);
        tar.closeEntry();
        tar.close();

        TarInputStream in = new TarInputStream(new ByteArrayInputStream(out.toByteArray()));
        TarEntry e = in.getNextEntry();
        assertEquals("long/directory/name.txt", e.getName());
        assertEquals("content", readAll(in));
        assertEquals("plain.txt", in.getNextEntry().getName());
        assertNull(in.getNextEntry());
    }
}
