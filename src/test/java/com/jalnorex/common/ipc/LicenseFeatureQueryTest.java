/*
 * Sends license feature requests and releases to a local server set up with the feature REPORTS,
 * and checks the status each query returns. Each test opens a fresh connection and closes it
 * afterwards.
 */
package com.jalnorex.common.ipc;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LicenseFeatureQueryTest {

    private static DataServerStandIn _server;

    private DataServerConnection _conn;

    @BeforeClass
    public static void start() throws Exception {
        // The fourth argument names the feature the server knows, and the tests expect a request
        // for it to come back as expired.
        _server = new DataServerStandIn(0, "ops", "s3cret", "REPORTS");
    }

    @AfterClass
    public static void stop() throws Exception {
        _server.close();
    }

    @Before
    public void connect() throws Exception {
        _conn = new DataServerConnection(_server.getHost(), _server.getPort());
    }

    @After
    public void disconnect() {
        DataServerConnection.close(_conn);
    }

    @Test
    public void requestOfAnExpiredFeatureIsRefused() throws Exception {
        assertEquals(LicenseFeatureQuery.EXPIRED, LicenseFeatureQuery.request("REPORTS").execute(_conn));
    }

    @Test
    public void requestOfAFeatureNamedGrantedIsRefused() throws Exception {
        // A feature the server does not know is reported as not recognized, even though its name
        // contains "Granted".
        assertEquals(LicenseFeatureQuery.NOT_RECOGNIZED, LicenseFeatureQuery.request("FEAT-Granted").execute(_conn));
    }

    @Test
    public void releaseIsReturned() throws Exception {
        assertEquals(LicenseFeatureQuery.RETURNED, LicenseFeatureQuery.release("REPORTS").execute(_conn));
    }
}
