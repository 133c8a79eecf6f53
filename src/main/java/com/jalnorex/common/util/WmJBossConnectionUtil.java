package com.jalnorex.common.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jboss.resource.adapter.jdbc.WrappedConnection;
import org.jboss.resource.adapter.jdbc.WrappedResultSet;

public class WmJBossConnectionUtil {

	/**
	 * Returns the underlying connection of a JBoss wrapped connection, or the given connection otherwise.
	 */
	public static Connection getNativeConnection(Connection conn) throws SQLException {

		Connection con = null;

		// Null or non-wrapped input is returned as is.
		if (conn instanceof WrappedConnection) {
			con = ((WrappedConnection) conn).getUnderlyingConnection();
		} else
			con = conn;

		return con;
	}

	/**
	 * Returns the underlying result set of a JBoss wrapped result set, or the given result set otherwise.
	 */
	public static ResultSet unwrap(ResultSet rs) throws SQLException {
		ResultSet inner = null;
		// Same rule as getNativeConnection: null or non-wrapped result sets pass through
		// unchanged.
		if (rs instanceof WrappedResultSet) {
			inner = ((WrappedResultSet) rs).getUnderlyingResultSet();
		} else
			inner = rs;
		return inner;
	}

}
