/*
 * Covers several helpers in this package: copying and moving files, zip-aware and
 * byte-order-mark-aware input, a reader that drops NUL characters, a JAAS login, message bundles,
 * report settings and serializable tuples. Files are made under the TemporaryFolder rule. The JAAS
 * test installs a JVM-wide Configuration that routes logins to PasswordModule, which accepts a
 * single name and password pair.
 */
package com.jalnorex.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerUtilTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so file names can
     * repeat across tests.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Reads one char at a time until read returns -1 and returns everything read. The reader is
     * not closed here; the caller keeps it.
     */
    static String read(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = reader.read()) != -1;) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    @Test
    public void filesAreCopiedAndMovedIntoNewFoldersButNeverOverwritten() throws Exception {
        File source = _tmp.newFile("a.txt");
        Files.writeString(source.toPath(), "data");
        // The x and y folders do not exist yet, so copyFile is expected to create them.
        File copy = new File(_tmp.getRoot(), "x/y/a.txt");
        assertTrue(FileUtil.copyFile(source, copy));
        assertEquals("data", Files.readString(copy.toPath()));
        // A second copy onto an existing file returns false rather than overwriting it.
        assertFalse(FileUtil.copyFile(source, copy));
        File moved = new File(_tmp.getRoot(), "z/a.txt");
        assertTrue(FileUtil.moveFile(copy, moved));
        assertFalse(copy.exists());
        // Moving onto an existing target fails, and the read below shows the target kept its
        // content.
        assertFalse(FileUtil.moveFile(source, moved));
        assertEquals("data", Files.readString(moved.toPath()));
    }

    @Test
    public void inputStreamsReadTheFirstZipEntryOrThePlainFile() throws Exception {
        File zip = _tmp.newFile("r.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Two entries are written so the reads below can show that only the first entry's
            // bytes are returned.
            out.putNextEntry(new ZipEntry("first.xml"));
            out.write("<r/>".getBytes(StandardCharsets.US_ASCII));
            out.putNextEntry(new ZipEntry("second.xml"));
            out.write("<s/>".getBytes(StandardCharsets.US_ASCII));
        }
        try (InputStream in = WmIoUtil.getFileInputStream(zip)) {
            assertEquals("<r/>", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
        // The overload that takes a path string behaves like the one that takes a File.
        try (InputStream in = WmIoUtil.getFileInputStream(zip.getPath())) {
            assertEquals("<r/>", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        }
        try {
            // A zero-length file is refused with IllegalArgumentException.
            WmIoUtil.getFileInputStream(_tmp.newFile("empty.xml"));
            fail("empty file");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void reportFilesAreDecodedByTheirByteOrderMark() throws Exception {
        File utf8 = _tmp.newFile("bom.xml");
        // The file starts with a byte order mark; the reader is expected to skip the mark and
        // decode the rest into the two-character string asserted below.
        Files.write(utf8.toPath(), new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a', (byte) 0xC3, (byte) 0xA9 });
        WmReportIoUtil io = new WmReportIoUtil();
        assertEquals("a\u00e9", read(io.getFileInputSource(utf8).getCharacterStream()));
        io.close();
        File latin = _tmp.newFile("plain.xml");
        // With no byte order mark, the reader falls back to a decoding that still yields the same
        // two characters.
        Files.write(latin.toPath(), new byte[] { 'a', (byte) 0xE9 });
        assertEquals("a\u00e9", read(new WmReportIoUtil().getFileInputStreamReader(latin.getPath())));
    }

    @Test
    public void noCloseReaderDropsNulCharacters() throws Exception {
        char[] buf = new char[8];
        // A single read call returns the text with each NUL removed, so n counts only the
        // characters kept.
        int n = new NoCloseBufferedReader(new StringReader("a\0b\0")).read(buf, 0, buf.length);
        assertEquals("ab", new String(buf, 0, n));
    }

    /**
     * JAAS creates this module by class name from the configuration below, so it must be public
     * and static with a no-argument constructor.
     */
    public static class PasswordModule implements LoginModule {
        private CallbackHandler _handler;

        public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> shared, Map<String, ?> options) {
            _handler = handler;
        }

        public boolean login() throws LoginException {
            NameCallback name = new NameCallback("user");
            PasswordCallback password = new PasswordCallback("password", false);
            try {
                // Fills both callbacks through the handler that JAAS passes in; any handler
                // failure becomes a LoginException.
                _handler.handle(new Callback[] { name, password });
            } catch (Exception e) {
                throw new LoginException(e.toString());
            }
            // Any other name or password fails the login, and JaasLoginUtil is expected to pass
            // that failure on as a LoginException.
            if (!"alice".equals(name.getName()) || !"secret".equals(new String(password.getPassword()))) {
                throw new FailedLoginException();
            }
            return true;
        }

        public boolean commit() { return true; }
        public boolean abort() { return true; }
        public boolean logout() { return true; }
    }

    @Test
    public void jaasLoginChecksTheUserThroughTheNamedConfiguration() throws Exception {
        // Replaces the JVM-wide JAAS configuration for the rest of the run. Only the name other
        // gets an entry, and LoginContext falls back to that entry when its own name has none, so
        // this serves any login name.
        Configuration.setConfiguration(new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return !"other".equals(name) ? null : new AppConfigurationEntry[] { new AppConfigurationEntry(
                        PasswordModule.class.getName(), AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Map.of()) };
            }
        });
        LoginContext context = JaasLoginUtil.login("alice", "secret");
        JaasLoginUtil.logout(context);
        try {
            JaasLoginUtil.login("alice", "wrong");
            fail("wrong password");
        } catch (LoginException expected) {
        }
    }

    @Test
    public void messagesAreFormattedFromTheirBundles() {
        // The argument is put into the bundle's pattern, and its apostrophe comes through
        // unchanged.
        assertEquals("The connection to it's timed out",
                new LocalizedMessage("ipc.connection_timeout", "it's").getMessage());
        // A missing key gives a message that names the key and lists each argument by index.
        assertEquals("Key not found in resource: no.such, arguments: arg0 = \"x\"",
                LocalizedMessageReader.getMessage("no.such", new Object[] { "x" }));
        // The unchecked variant marks a missing key with question marks instead of the not-found
        // text.
        assertEquals("??no.such??", MailMessagesReader.getMessageUnchecked("no.such", null));
        assertEquals("Key not found in resource: no.such", MailMessagesReader.getMessage("no.such", null));
    }

    @Test
    public void reportSettingsComeFromTheFileOrTheDefaults() throws Exception {
        assertEquals("jdbc:oracle:thin:@localhost:1521:XE", ReportProps.getJDBCUrl());
        // Both values come from report.properties on the test class path; the hash area size is
        // compared in bytes (600 × 1024 × 1024).
        assertEquals(600L * 1024 * 1024, ReportProps.getHashAreaSize());
        assertEquals(82800, ReportProps.getReportTimeout());
        // With report.properties hidden, a fresh ReportProps has no JDBC URL and a parallel degree
        // of 2.
        HidingClassLoader noFile = new HidingClassLoader("report.properties");
        assertNull(noFile.call(ReportProps.class.getName(), "getJDBCUrl"));
        assertEquals(2, noFile.call(ReportProps.class.getName(), "getParallelDegree"));
    }

    @Test
    public void serializableTripleSetsEachMember() {
        SerializableTriple triple = new SerializableTriple("a", "b", "c");
        // The String and Object overloads of setThird both replace the third member, so the last
        // call wins.
        triple.setThird("z");
        triple.setThird((Object) "y");
        assertEquals("b", triple.second());
        assertEquals("y", triple.third());
        try {
            // An Object that is not serializable is refused.
            triple.setThird(new Object());
            fail("not serializable");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void serializablePairAndTripleReadBackEqual() throws Exception {
        // Writes both tuples to one stream and reads them back; equality afterwards shows that
        // equals compares the members, not the identity.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
        out.writeObject(new SerializablePair("cell", 42));
        out.writeObject(new SerializableTriple("site", 7, 1.5));
        out.close();
        java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(new SerializablePair("cell", 42), in.readObject());
        assertEquals(new SerializableTriple("site", 7, 1.5), in.readObject());
    }
}
