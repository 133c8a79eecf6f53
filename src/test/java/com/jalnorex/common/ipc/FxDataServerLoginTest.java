/*
 * Checks logging in to a local data server: a login succeeds only with the exact user and
 * password. It also checks the failure keys for a wrong user, for a closed port, and for a port
 * that accepts connections but never answers.
 */
package com.jalnorex.common.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FxDataServerLoginTest {

    /**
     * The user name contains characters that are special in XML, so a login succeeds only if the
     * name reaches the server intact inside the XML request.
     */
    private static final String USER = "ops&\"co\"<1>";

    private static DataServerStandIn _server;

    @BeforeClass
    public static void start() throws Exception {
        _server = new DataServerStandIn(0, USER, "s3cret");
    }

    @AfterClass
    public static void stop() throws Exception {
        _server.close();
    }

    @Test
    public void logsInWithTheRightPasswordOnly() throws Exception {
        DataServerConnection conn = FxDataServerLogin.login(_server.getHost(), _server.getPort(), USER, "s3cret");
        assertTrue(conn.isConnected());
        DataServerConnection.close(conn);
        assertTrue(FxDataServerLogin.canLogin(_server.getHost(), _server.getPort(), USER, "s3cret"));
        // A trailing space makes the password wrong, and canLogin reports this as false rather
        // than throwing.
        assertFalse(FxDataServerLogin.canLogin(_server.getHost(), _server.getPort(), USER, "s3cret "));
        // Unlike canLogin, login throws an authentication failure; here the user name differs.
        FxDataServerAuthenticationFailure e = assertThrows(FxDataServerAuthenticationFailure.class,
                () -> FxDataServerLogin.login(_server.getHost(), _server.getPort(), "ops", "s3cret"));
        assertEquals("ipc.dataserver.authentication_failure", e.getKey());
    }

    @Test
    public void hostThatDoesNotAnswerFailsToConnect() throws Exception {
        int port;
        // The socket is closed once its port is read, so nothing is listening there when canLogin
        // connects.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        // canLogin still throws when the connection itself cannot open, and only a refused login
        // gives false.
        ConnectionFailure e = assertThrows(ConnectionFailure.class,
                () -> FxDataServerLogin.canLogin(_server.getHost(), port, USER, "s3cret"));
        assertEquals("ipc.connection_open_failure", e.getKey());
    }

    @Test
    public void hostThatDoesNotAnswerTheLoginIsLeft() throws Exception {
        // This socket listens but does not accept during the login, so the connection opens and
        // the read fails after the timeout of 200 passed to login.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ConnectionFailure e = assertThrows(ConnectionFailure.class,
                    () -> FxDataServerLogin.login(_server.getHost(), s.getLocalPort(), USER, "s3cret", 200));
            assertEquals("ipc.connection_timeout", e.getKey());
            // Accepting only after the failure shows that the client had already sent its login
            // request before giving up.
            try (Socket accepted = s.accept()) {
                accepted.setSoTimeout(5000);
                // the client closed its end, so its login request ends
                assertTrue(new String(accepted.getInputStream().readAllBytes(), "US-ASCII").contains("<LOGIN"));
            }
        }
    }
}
