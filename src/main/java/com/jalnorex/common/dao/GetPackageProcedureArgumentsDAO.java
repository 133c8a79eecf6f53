/*
 * Lists the arguments of one procedure or function in a package, read from user_arguments. Each
 * row becomes a Triple of argument name, Integer position and Integer overload, collected into an
 * ArrayList. query stores that list in _result and sets the transient _cached flag. The static
 * execute returns null instead of a list when the query fails before any row is read.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.Triple;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GetPackageProcedureArgumentsDAO implements Serializable, DAOInterface
{
	private final static Logger _logger = LogHelper.getLogger(GetPackageProcedureArgumentsDAO.class);

	private static final long serialVersionUID = 3256721797113002041L;
	/**
	 * _result is not transient, so a deserialized instance keeps its list while _cached resets to
	 * false.
	 */
	ArrayList _result;
	transient boolean _cached=false;

	protected String _packName;
	protected String _funcName;

	public GetPackageProcedureArgumentsDAO()
	{
	}

	public GetPackageProcedureArgumentsDAO(String packName, String funcName)
	{
		setPackageName(packName);
		setFunctionName(funcName);
	}

	public String getFunctionName() { 
		return _funcName; 
	}
	
	public void setFunctionName(String funcName) { 
		_funcName = funcName; 
	}

	public String getPackageName() { 
		return _packName; 
	}
	
	public void setPackageName(String packName) { 
		_packName = packName; 
	}

	public boolean resultCached() { 
    	return _cached; 
	}
	
    public ArrayList result() { 
    	return _result; 
	}

	public void query(Connection connection) 
	{
		_result = execute(connection, _packName, _funcName);
		_cached = true;
	}

	public void query(Connection connection, WmCancelable cancelable) 
	{
		_result = execute(connection, _packName, _funcName, cancelable);
		_cached = true;
	}

    /**
     * nvl turns a NULL overload into 0, so every Triple carries a number. Sorting by overload and
     * then position keeps each overload's arguments together and in position order.
     */
    private static String SQL = 
		"SELECT argument_name, position, nvl(overload, 0) \n"+
		" FROM user_arguments \n" +
		" WHERE package_name = UPPER( ? ) \n" +
		"   AND object_name = UPPER( ? ) \n" +
		" ORDER BY package_name, object_name, overload, position \n";

	public static ArrayList execute(Connection connection, String packName, String funcName) 
	{
		return execute(connection, packName, funcName, WmNullCancelable.singleton());
	}

	private static ArrayList execute(Connection connection, String packName, String funcName, WmCancelable cancelable) 
	{
		// A null connection fails here, before anything is logged or prepared.
		if(connection == null) {
			throw new NullPointerException();
		}

		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Three outcomes follow from where results is created. It stays null if preparing or
		// executing fails. It is partly filled if a failure comes while reading rows. It is empty
		// when no rows match.
		ArrayList results = null;

		try {
			_logger.info("-- fetch procedure arguments: "+packName+"."+funcName);
			stmt = connection.prepareStatement(SQL);
			stmt.setString(1, packName);
			stmt.setString(2, funcName);
			rs = stmt.executeQuery();
			results = new ArrayList();
			while(rs.next()) {
				// item1 = arg name, item2 = position, item3 = overload
				results.add(new Triple(rs.getString(1), new Integer(rs.getInt(2)), new Integer(rs.getInt(3))));
			} 
		} catch (SQLException ex) {
			_logger.error("-- Error reading objects", ex);
		} finally {
			WmSqlUtil.close(stmt, rs);
		}
		return results;
	}
}
