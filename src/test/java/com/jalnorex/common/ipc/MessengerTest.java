/*
 * Checks the messenger's send and read paths against a local server. It also checks that a message
 * input stream reads exactly one frame's length from a shared underlying stream.
 */
package com.jalnorex.common.ipc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class MessengerTest {

    @Test
    public void sendsAndReceivesFrames() throws Exception {
        // The socket timeout property is set before the messenger is built and cleared in finally.
        System.setProperty("wm.socket.timeout", "5000");
        DataServerStandIn server = new DataServerStandIn(0, "ops", "s3cret");
        Messenger m = new Messenger(server.getHost(), server.getPort());
        try {
            String query = "<QUERY Type=\"Stats\"><ROWS>" + "x".repeat(3000) + "</ROWS></QUERY>";
            String expected = "<RESPONSE completed=\"true\" Type=\"Stats\">" + query + "</RESPONSE>";
            m.send(query);
            assertEquals(expected, m.readAsString());
            m.send(query);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            m.readToStream(out);
            assertEquals(expected, out.toString("US-ASCII"));
            m.send(query);
            InputStream in = m.getInputStream();
            // readAllBytes stops at the end of the frame and does not wait for the server to close
            // the socket.
            assertEquals(expected, new String(in.readAllBytes(), "US-ASCII"));
        } finally {
            Messenger.close(m);
            server.close();
            System.clearProperty("wm.socket.timeout");
        }
    }

    @Test
    public void aMessageStreamStopsAtTheEndOfItsFrame() throws Exception {
        // Four streams read in turn from one source, and each stops after its given length, so the
        // next one starts where the last ended.
        ByteArrayInputStream socket = new ByteArrayInputStream("onetwothreefour".getBytes("US-ASCII"));
        assertEquals("one", new String(new MessengerInputStream(socket, 3).readAllBytes(), "US-ASCII"));
        // A read into 8 bytes returns only the 3 bytes left in the frame.
        assertEquals(3, new MessengerInputStream(socket, 3).read(new byte[8]));
        // skip is capped at the frame length as well: asked for 10, it skips 5.
        assertEquals(5, new MessengerInputStream(socket, 5).skip(10));
        assertEquals("four", new String(new MessengerInputStream(socket, 4).readAllBytes(), "US-ASCII"));
    }
}
