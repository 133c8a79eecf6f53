package com.jalnorex.common.crypt;

import com.jalnorex.common.util.WmIoUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Looks up database passwords, so that connection settings need not hold them. The passwords
 * stand in a properties file named by the system property wm.password.file, one line per account:
 * user@host/port/sid=password.
 */
public class PasswordManager {
    public static final String PASSWORD_FILE_PROPERTY = "wm.password.file";

    /**
     * Returns the password of user on database sid at host:port, or null when the file holds none
     * and required is false. A file that is not set or cannot be read throws PasswordException, as
     * does a missing password that is required.
     */
    public static String getPassword(String user, String sid, String port, String host, boolean required)
        throws PasswordException {
        String file = System.getProperty(PASSWORD_FILE_PROPERTY);
        if (file == null) {
            throw new PasswordException("No password file: " + PASSWORD_FILE_PROPERTY + " is not set");
        }
        Properties passwords = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            passwords.load(in);
        } catch (IOException e) {
            throw new PasswordException("Cannot read password file " + file + ": " + e.getMessage());
        } finally {
            WmIoUtil.close(in);
        }
        String account = user + "@" + host + "/" + port + "/" + sid;
        String password = passwords.getProperty(account);
        if (password == null && required) {
            throw new PasswordException("No password for " + account);
        }
        return password;
    }
}
