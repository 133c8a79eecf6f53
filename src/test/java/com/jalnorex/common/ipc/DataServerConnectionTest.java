/*
 * Drives the data server connection against a local server started once for the class. As the
 * expected strings show, that server answers each query by wrapping it in a completed RESPONSE
 * element. The tests check that a whole response arrives through each read path: string, file,
 * stream and raw input stream. They also check that a read times out after the configured timeout
 * and that malformed replies fail with specific failure keys.
 */
package com.jalnorex.common.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataServerConnectionTest {

    private static DataServerStandIn _server;

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 is passed, so the tests always ask the server for its host and port.
        _server = new DataServerStandIn(0, "ops", "s3cret");
    }

    @AfterClass
    public static void stop() throws Exception {
        _server.close();
    }

    @Test
    public void readsResponsesToStringFileAndStream() throws Exception {
        // The 3000-character payload makes a response several thousand bytes long, so a read path
        // that kept only its first chunk would fail the comparison.
        String query = "<QUERY Type=\"Stats\"><ROWS>" + "x".repeat(3000) + "</ROWS></QUERY>";
        String expected = "<RESPONSE completed=\"true\" Type=\"Stats\">" + query + "</RESPONSE>";
        DataServerConnection conn = new DataServerConnection(_server.getHost(), _server.getPort(), 2000);
        try {
            conn.send(query);
            StringBuffer sb = new StringBuffer();
            // readToString returns the number of characters it appended, which equals the response
            // length.
            assertEquals(expected.length(), conn.readToString(sb));
            assertEquals(expected, sb.toString());

            File file = _tmp.newFile();
            // Each read consumes one response, so the query is sent again before every read path.
            conn.send(query);
            conn.readToFile(file.getPath());
            // The file holds only the response text, compared as US-ASCII.
            assertEquals(expected, new String(Files.readAllBytes(file.toPath()), "US-ASCII"));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            conn.send(query);
            conn.readToStream(out);
            assertEquals(expected, out.toString("US-ASCII"));

            // read byte by byte until -1, as getInputStream's usage example does
            out.reset();
            conn.send(query);
            InputStream in = conn.getInputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                out.write(b);
            }
            assertEquals(expected, out.toString("US-ASCII"));
        } finally {
            DataServerConnection.close(conn);
        }
    }

    @Test
    public void readTimesOutAfterTheConfiguredTimeout() throws Exception {
        // With -1 as the timeout argument, the connection is expected to take its timeout from
        // this property. The property is set before construction and cleared in finally so later
        // tests are unaffected.
        System.setProperty("ds.connection.timeout", "200");
        DataServerConnection conn = new DataServerConnection(_server.getHost(), _server.getPort(), -1);
        try {
            // Nothing was sent, so no response comes and the read waits out the timeout.
            ConnectionFailure e = assertThrows(ConnectionFailure.class, () -> conn.readToString(new StringBuffer()));
            assertEquals("ipc.connection_timeout", e.getKey());
        } finally {
            DataServerConnection.close(conn);
            System.clearProperty("ds.connection.timeout");
        }
    }

    @Test
    public void protocolErrorsFailTheRead() throws Exception {
        // Three bytes followed by a closed socket end the reply in the middle of the header, which
        // is reported as a broken connection.
        assertEquals("ipc.connection_broken", readFailure(new byte[] {4, 0, 0}));
        // The frame announces 100 bytes but carries fewer before the socket closes, and this is
        // expected as a protocol error rather than a broken connection.
        assertEquals("ipc.connection_protocol_error", readFailure(frame(100, "<RESPONSE completed=\"true\">")));
        String notAResponse = "<ERROR>" + "y".repeat(70) + "</ERROR>";
        // A complete frame whose body is not a RESPONSE element is also a protocol error.
        assertEquals("ipc.connection_protocol_error", readFailure(frame(notAResponse.length(), notAResponse)));
    }

    private static byte[] frame(int announcedLength, String body) {
        // A frame is the bytes 4, 0, 0, 0, then the announced length as a big-endian int
        // (ByteBuffer's default order), then the body.
        return ByteBuffer.allocate(8 + body.length()).put(new byte[] {4, 0, 0, 0})
                .putInt(announcedLength).put(body.getBytes()).array();
    }

    /**
     * The key of the failure of a read from a server that sends the given bytes and hangs up.
     */
    private static String readFailure(byte[] reply) throws Exception {
        // The socket listens on loopback with a backlog of 1. The thread accepts one client,
        // writes the reply and closes both sockets through try-with-resources.
        ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = ss; Socket c = s.accept()) {
                c.getOutputStream().write(reply);
            } catch (IOException ignored) {
            }
        }).start();
        // The connection can open before the thread calls accept, because the backlog queues it.
        DataServerConnection conn = new DataServerConnection(ss.getInetAddress().getHostAddress(), ss.getLocalPort(), 2000);
        try {
            return assertThrows(ConnectionFailure.class, () -> conn.readToString(new StringBuffer())).getKey();
        } finally {
            DataServerConnection.close(conn);
        }
    }
}
