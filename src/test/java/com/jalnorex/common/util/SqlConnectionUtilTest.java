/*
 * Tests the connection helpers against the H2 database at OracleStandIn.url(). The tests unwrap a
 * JBoss-managed connection and its result sets down to the H2 objects, and open a connection from
 * a URL. They also rename names that are not valid SQL and check that OracleDriverShim fills in a
 * password from the file named by a system property, which the last test sets and then clears.
 */
package com.jalnorex.common.util;

import static org.junit.Assert.*;

import com.jalnorex.common.crypt.PasswordManager;
import com.jalnorex.common.util.sql.OracleStandIn;
import com.jalnorex.common.util.sql.oracle.OracleDriverShim;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.resource.spi.ManagedConnection;

import org.jboss.resource.adapter.jdbc.WrappedConnection;
import org.jboss.resource.adapter.jdbc.local.LocalManagedConnectionFactory;
import org.junit.Test;

public class SqlConnectionUtilTest {

    @Test
    public void jbossWrappedConnectionAndResultSetAreUnwrapped() throws Exception {
        LocalManagedConnectionFactory factory = new LocalManagedConnectionFactory();
        factory.setDriverClass("org.h2.Driver");
        factory.setConnectionURL(OracleStandIn.url());
        // Null subject and request info make the factory use its own driver and URL settings.
        ManagedConnection managed = factory.createManagedConnection(null, null);
        Connection wrapped = (Connection) managed.getConnection(null, null);
        assertTrue(wrapped instanceof WrappedConnection);
        // Expected to return the H2 connection beneath the JBoss wrapper.
        Connection raw = WmJBossConnectionUtil.getNativeConnection(wrapped);
        assertTrue(raw instanceof org.h2.jdbc.JdbcConnection);
        ResultSet rs = wrapped.createStatement().executeQuery("SELECT 1 FROM dual");
        // Result sets from a wrapped statement unwrap to H2's own type as well.
        assertTrue(WmJBossConnectionUtil.unwrap(rs) instanceof org.h2.jdbc.JdbcResultSet);
        // A connection that is already native comes back as the same object.
        assertSame(raw, WmJBossConnectionUtil.getNativeConnection(raw));
        managed.destroy();
    }

    @Test
    public void connectsToAConfiguredUrl() throws Exception {
        assertEquals("jdbc:oracle:thin:@dbhost:1521:ORCL", DbConnectionUtil.makeOracleConnectString("dbhost", "ORCL"));
        Connection conn = DbConnectionUtil.getConnection(OracleStandIn.url(), "sa", "");
        // Connections from getConnection have auto-commit switched off.
        assertFalse(conn.getAutoCommit());
        ResultSet rs = conn.createStatement().executeQuery("SELECT count(*) FROM pe_feature");
        assertTrue(rs.next());
        conn.close();
        try {
            // A URL without the jdbc: prefix is refused with IllegalArgumentException.
            DbConnectionUtil.getConnection("oracle:thin:@dbhost:1521:ORCL", null, null);
            fail("not a JDBC URL");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void invalidSqlNamesAreRenamed() {
        // Names that are not valid SQL are replaced by the prefix col followed by a counter.
        WmSqlNameMap names = new WmSqlNameMap("col");
        assertEquals("total", names.getName("total"));
        // Starts with a digit and contains a space, so it is renamed, while a valid name like
        // total passes through unchanged.
        assertEquals("col0", names.getName("2nd value"));
        // This matches the earlier name when case is ignored, so it reuses counter 0, returned
        // here in upper case.
        assertEquals("COL0", names.getName("2ND Value"));
        // The next new invalid name takes the next counter, 1.
        assertEquals("col1", names.getName("a-b"));
        assertEquals("TOTAL", names.lookupName("Total"));
        // lookupSqlName maps a generated name back to its source name in upper case.
        assertEquals("2ND VALUE", names.lookupSqlName("col0"));
    }

    @Test
    public void oracleDriverShimLooksUpThePassword() throws Exception {
        // Binds a free port and then releases it, so the connect below finds nothing listening and
        // fails.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        File file = File.createTempFile("passwords", ".properties");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        // The entry key has the form user@host/port/SID, and its value is the password to supply.
        out.write("scott@127.0.0.1/" + port + "/ORCL=tiger\n");
        out.close();
        // PasswordManager reads the file named by this property; the finally block clears it.
        System.setProperty(PasswordManager.PASSWORD_FILE_PROPERTY, file.getPath());
        OracleDriverShim shim = new OracleDriverShim();
        try {
            String url = "jdbc:oracle:thin:@127.0.0.1:" + port + ":ORCL";
            Properties scott = new Properties();
            scott.setProperty("user", "scott");
            Properties nobody = new Properties();
            nobody.setProperty("user", "nobody");
            for (Properties properties : new Properties[] {scott, nobody}) {
                try {
                    // Both attempts fail to connect, yet the shim has already changed the
                    // properties: a password for the user with an entry, none for the user
                    // without.
                    shim.connect(url, properties);
                    fail("nothing listens");
                } catch (SQLException expected) {
                }
            }
            assertEquals("tiger", scott.getProperty("password"));
            assertNull(nobody.getProperty("password"));
        } finally {
            DriverManager.deregisterDriver(shim);
            // Cleared so later tests do not read this password file.
            System.clearProperty(PasswordManager.PASSWORD_FILE_PROPERTY);
        }
    }
}
