package com.jalnorex.common.util.sql.oracle;

import com.jalnorex.common.crypt.PasswordException;
import com.jalnorex.common.crypt.PasswordManager;
import com.jalnorex.common.logging.LogHelper;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import oracle.jdbc.OracleDriver;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class is sort of a kludge that allows us to inject user passwords into Oracle jdbc connection requests.
 * The passwords are looked up through the {@link PasswordManager}.
 */
public class OracleDriverShim implements Driver {
    /**
     * Constructing an instance registers it with DriverManager, so Oracle connection requests go
     * through connect() here. The wrapped OracleDriver is created before registration.
     */
    private static final Logger _logger = LogHelper.getLogger(OracleDriverShim.class);
    private static final String userKey = "user";
    private static final String passwordKey = "password";
    private OracleDriver _driver;

    public OracleDriverShim() {
        _driver = new OracleDriver();
        // Register shim in the driver manager, instead of oracle driver
        try {
            DriverManager.registerDriver(this);
        } catch (SQLException e) {
            //Should never get here
        }
    }
    public boolean acceptsURL(String url) throws SQLException {
       return _driver.acceptsURL(url);
    }

    public Connection connect(String url, Properties properties) throws SQLException {
        // The looked-up password is written into the caller's Properties before delegating, so
        // that object still holds it after the call returns.
        updatePassword(url,properties);
        return _driver.connect(url,properties);
    }

    public int getMajorVersion() {
        return _driver.getMajorVersion();
    }

    public int getMinorVersion() {
        return _driver.getMinorVersion();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties properties) throws SQLException {
        return _driver.getPropertyInfo(url, properties);
    }

    public boolean jdbcCompliant() {
        return _driver.jdbcCompliant();
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return _driver.getParentLogger();
    }

    private void updatePassword(String url, Properties properties) {
        String logPrefix = "updatePassword: ";
        // We know url basically follows this pattern:
        // jdbc:oracle:thin:@<host>:<port>:<sid>
        String[] oracleHostParts = StringUtils.split(url,':');
        // For example, "jdbc:oracle:thin:@dbhost:1521:ORCL" splits into six parts. With fewer
        // parts, the properties stay unchanged and the connection is still attempted.
        if (oracleHostParts.length  < 6) {
            _logger.error(logPrefix + "failed to parse url");
            return;
        }
        String user = properties.getProperty(userKey);
        // Drops the leading '@', so "@dbhost" becomes "dbhost".
        String host = StringUtils.substring(oracleHostParts[3] , 1);
        String port = oracleHostParts[4];
        String sid  = oracleHostParts[5];
        PasswordManager passMgr = null;
        try {
            String password = null;
            // A lookup failure or a blank result leaves any password already in the properties
            // untouched.
            password = PasswordManager.getPassword(user,sid,port,host,false);
            if (StringUtils.isNotBlank(password)) {
                properties.setProperty(passwordKey,password);
            } else {
                _logger.warn(logPrefix + "Password not found for: " + user + " at " + url);
            }
        } catch (PasswordException e) {
            _logger.error(logPrefix + e.getMessage());
        }

    }
}
