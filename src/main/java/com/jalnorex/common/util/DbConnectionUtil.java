/*
 * Builds Oracle thin-driver connect strings and opens JDBC connections. Before connecting, it
 * registers a driver shim once, unless DriverManager already accepts the URL. Each new connection
 * gets the login timeout and the requested auto-commit mode. When it is an Oracle connection, it
 * also gets a larger default row prefetch.
 */
package com.jalnorex.common.util;

import com.jalnorex.common.util.sql.oracle.OracleDriverShim;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

public class DbConnectionUtil
{
	// Default row prefetch size applied to new Oracle connections.
	public static final int NEW_CONNECTION_PREFETCH_SIZE = 500;
	// Login timeout in seconds
	public static final int   CONNECTION_TIMEOUT = 60; // seconds

	static boolean registered = false;
	
	/**
	 * Returns at once after the first success. If registration throws, the flag stays false, so
	 * the next call tries again.
	 */
	static void registerOracleDriver(String constr)
	{
		if (registered)
			return;
		Driver drv = null;
		try {
			drv = DriverManager.getDriver(constr);
		} catch(SQLException ex) {
			drv = null;
		}
		if (drv != null)
			registered = true;
		else {
			try {
				DriverManager.registerDriver(new OracleDriverShim());
				registered = true;
			} catch(SQLException ex)
			{
				
			}
		}
	}
	
	public static String makeOracleConnectString(String host, String dbName, String port)
	{
		if (host == null || host.length() < 1)
			throw new IllegalArgumentException("HOST must be specified");
		if (dbName == null || dbName.length() < 1)
			throw new IllegalArgumentException("DBNAME must be specified");
		// A missing or empty port falls back to 1521. For example, host db1 and name ORCL give
		// jdbc:oracle:thin:@db1:1521:ORCL.
		if (port == null || port.length() < 1)
			port = "1521";
			
		StringBuffer buf = new StringBuffer(256);
		buf.append("jdbc:oracle:thin:@");
		buf.append(host).append(":");
		buf.append(port).append(":");
		buf.append(dbName);
		return buf.toString();
	}

	public static String makeOracleConnectString(String host, String dbName)
	{
		return makeOracleConnectString(host, dbName, null);
	}

	public static Connection getConnection(String constr, String user, String password, boolean auto_commit)
		throws SQLException
	{
		// A null constr throws NullPointerException here, before any driver work.
		if (!constr.startsWith("jdbc:"))
			throw new IllegalArgumentException("Invalid connection string: "+constr);
		registerOracleDriver(constr);
		Connection con = null;
		// The DriverManager login timeout is process-wide, so it also applies to connections
		// opened elsewhere afterwards.
		DriverManager.setLoginTimeout(CONNECTION_TIMEOUT);
		// With no user, the driver gets only the URL and the password is ignored.
		if (user == null)
			con = DriverManager.getConnection(constr);
		else
			con = DriverManager.getConnection(constr,user,password);
		if (con == null)
			throw new IllegalArgumentException("Invalid connection string: "+constr);
		con.setAutoCommit(auto_commit);
		if (con instanceof OracleConnection)
		{
			OracleConnection oracon = (OracleConnection)con;
			oracon.setDefaultRowPrefetch(NEW_CONNECTION_PREFETCH_SIZE);
		}
		return con;
	}

	public static Connection getConnection(String constr, String user, String password)
		throws SQLException
	{
		// Defaults to manual commit, so callers must commit or roll back themselves.
		return getConnection(constr,user,password,false);
	}
}
