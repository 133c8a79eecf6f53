/*
 * Looks up the ovrdtscopeid override for a task by joining active_task to active_job on job_id and
 * active_job to pe_schedule_vw on schedule_id. An instance holds the task id, and query stores the
 * looked-up Integer. A null Integer stands for "not cached", so result returns -1 both before
 * query and when the task has no override or no matching row. SQL errors are logged and rethrown
 * as DAOSQLException rather than folded into a default value.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.common.util.sql.PreparedStatementWrapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class GetDTScopeOverrideDAO implements DAOInterfaceInt
{
	private final static Logger _logger = LogHelper.getLogger(GetDTScopeOverrideDAO.class);

	private int _taskId = 0;
	
	/**
	 * Null means either never queried or nothing found; resultCached cannot tell these apart.
	 */
	private Integer _dtScopeId = null;

	/**
	 * The constructor is package-private, so only code in com.jalnorex.common.dao can create
	 * instances.
	 */
	GetDTScopeOverrideDAO(int taskId)
	{
		_taskId = taskId;
	}
	
	public int result()
	{
		if(resultCached()) {
			return _dtScopeId.intValue();
		} else {
			return -1;
		}
	}
	
	public boolean resultCached()
	{
		return (_dtScopeId != null);
	}
	
	public void query(Connection connection) throws DAOException
	{
		_dtScopeId = execute(connection, _taskId);
	}
	
	public void query(Connection connection, WmCancelable cancelable) throws DAOException
	{
		_dtScopeId = execute(connection, _taskId, cancelable);
	}
	
	public static Integer execute(Connection connection, int taskId) throws DAOSQLException
	{
		return execute(connection, taskId, WmNullCancelable.singleton());
	}
		
	public static Integer execute(Connection connection, int taskId, WmCancelable cancelable) throws DAOSQLException
	{
		PreparedStatementWrapper stmt = null;
		ResultSet rs = null;
		Integer dtScopeId = null;
		
		final String GET_DT_SCOPE_ID_SQL=
				"SELECT ovrdtscopeid \n"+
				"  FROM pe_schedule_vw s, active_job j, active_task t \n"+
				" WHERE s.schedule_id = j.schedule_id \n"+
				"   AND j.job_id = t.job_id \n"+
				"   AND t.task_id = ? ";
		
		try {
			// The index is pre-incremented, so the task id binds to parameter 1.
			int index = 0;
			stmt = new PreparedStatementWrapper(connection.prepareStatement(GET_DT_SCOPE_ID_SQL));
			stmt.setInt(++index, taskId);
		
			rs = stmt.executeQuery();
			// Only the first row is read. wasNull is checked because getInt returns 0 for SQL
			// NULL, which would otherwise look like scope id 0.
			if(rs.next()) {
				int id = rs.getInt(1);
				if(!rs.wasNull()) {
					dtScopeId = new Integer(id);
				}
			}		
		} catch(SQLException e) {
			_logger.error("execute: " + e.getMessage());
			_logger.error("execute: " + GET_DT_SCOPE_ID_SQL + " " + stmt);
			// The statement is logged and the exception wrapped with the message key
			// general.unexpected.error; the finally block still closes the statement and result
			// set.
			throw new DAOSQLException(e, "general.unexpected.error");
		} finally {
			WmSqlUtil.close(stmt, rs);
		}

		return dtScopeId;
	}
}
