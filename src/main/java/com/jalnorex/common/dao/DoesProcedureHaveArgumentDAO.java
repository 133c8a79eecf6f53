/*
 * Checks the schema's dictionary views user_objects and user_arguments to see whether a named
 * argument belongs to a named procedure or function inside a named package. An instance holds the
 * three names, and either query overload runs the static execute and keeps the boolean answer
 * along with a flag, so callers test resultCached before reading result. The public static execute
 * can also be called without an instance. It passes a no-op cancelable to the private overload,
 * which does the lookup and reports false on any SQLException after logging the statement.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.common.util.sql.PreparedStatementWrapper;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This DAO is used to determine if an argument exists within a package
 * procedure.
 */
public class DoesProcedureHaveArgumentDAO implements Serializable, DAOInterfaceBoolean
{
	private final static Logger _logger = LogHelper.getLogger(DoesProcedureHaveArgumentDAO.class);

	private static final long serialVersionUID = 3833743274459346745L;
	/**
	 * Both fields are transient, so a deserialized instance reports resultCached false and needs
	 * another query; the three names are not transient and survive serialization.
	 */
	transient boolean _result;
	transient boolean _cached=false;

	protected String _packName;
	protected String _funcName;
	protected String _argName;

	public DoesProcedureHaveArgumentDAO() {
	}

	public DoesProcedureHaveArgumentDAO(String packName, String funcName, String argName) {
		_packName = packName;
		_funcName = funcName;
		_argName = argName;
	}

	public String getPackageName() { return _packName; }
	protected void setPackageName(String packName) { _packName = packName; }

	public String getFunctionName() { return _funcName; }
	protected void setFunctionName(String funcName) { _funcName = funcName; }

	public String getArgumentName() { return _argName; }
	public void setArgumentName(String argName) { _argName = argName; }

	public boolean resultCached() { return _cached; }

	public boolean result() { return _result; }

	public void query(Connection connection)
	{
		// This overload goes through the public execute, which supplies
		// WmNullCancelable.singleton() as the cancelable.
		_result = execute(connection, _packName, _funcName, _argName);
		_cached = true;
	}

	public void query(Connection connection, WmCancelable cancelable)
	{
		_result = execute(connection, _packName, _funcName, _argName, cancelable);
		_cached = true;
	}

	/**
	 * The subquery finds the package's object_id in user_objects, limited to type PACKAGE. Every
	 * bound name is wrapped in UPPER, so callers may pass any case, but only names stored in upper
	 * case can match.
	 */
	private final static String SQL =
		"SELECT argument_name \n"+
		"  FROM user_arguments \n"+
		" WHERE object_id = (SELECT object_id \n"+
		"                      FROM user_objects "+
		"                     WHERE object_name = UPPER( ? ) \n"+
		"                       AND object_type = 'PACKAGE') "+
		"  AND package_name = UPPER( ? ) \n"+
		"   AND object_name = UPPER( ? ) \n"+
		"   AND argument_name = UPPER( ? )";

	public static boolean execute(Connection connection, String packName, String funcName, String argName)
	{
		return execute(connection, packName, funcName, argName, WmNullCancelable.singleton());
	}

	private static boolean execute(Connection connection, String packName, String funcName, String argName, WmCancelable cancelable)
	{
		if(connection == null) {
			throw new IllegalArgumentException("connection is null");
		}

		PreparedStatementWrapper stmt = null;
		ResultSet rs = null;

		try {
			stmt = new PreparedStatementWrapper(connection.prepareStatement(SQL));
			// The statement is handed to the cancelable before binding and running, and the
			// finally block clears it from the cancelable before closing the statement and result
			// set.
			cancelable.setStatement(stmt, stmt);
			// Parameters 1 and 2 both take packName: the first feeds the user_objects subquery,
			// the second the package_name filter.
			stmt.setString(1, packName);
			stmt.setString(2, packName);
			stmt.setString(3, funcName);
			stmt.setString(4, argName);

			rs = stmt.executeQuery();
			// Any returned row means the argument exists; no row gives false.
			if(rs.next()) {
				return true;
			} else {
				return false;
			}
		}
		catch(SQLException ex) {
			// The SQL text and the wrapper's string form are logged, then the error becomes false,
			// so callers can't tell a failed lookup from a missing argument.
			_logger.error("execute: " + SQL + " " + stmt);
			_logger.error("execute: SQL Exception: " + ex.getMessage(), ex);
			return false;
		}
		finally {
			cancelable.clearStatement(stmt);
			WmSqlUtil.close(stmt, rs);
		}
	}

}
