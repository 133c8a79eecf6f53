package com.jalnorex.common.util.sql;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmCancellationException;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class WmSqlBatchUpdate extends WmSqlBatchBinder {

	/**
	 * Default rows per executeBatch call. The int constructors reject zero or negative sizes,
	 * since batchCount % _batchSize needs a positive divisor.
	 */
	protected int _batchSize = 30;
	protected WmCancelable _cancelable = null;
	
	protected static final Logger _logger = LogHelper.getLogger( WmSqlBatchUpdate.class );
	
	
	// ctors
	public WmSqlBatchUpdate(String sql) {
		super(sql);
		_cancelable = WmNullCancelable.singleton();
	}
	
	public WmSqlBatchUpdate(String sql, WmCancelable cancelable) {
		this(sql);
		// A null cancelable keeps the null-object default set by the delegated constructor. The
		// four-argument constructor rejects null instead.
		if (cancelable != null) _cancelable = cancelable;
	}
	
	public WmSqlBatchUpdate(String sql, int batchSize) {
		super(sql);
		
		if (batchSize <= 0) {
			throw new IllegalArgumentException( 
					"WmSqlBatchSize: illegal batch size " +  batchSize );
		}
		
		_batchSize = batchSize;
		_cancelable = WmNullCancelable.singleton();
	}
	
	public WmSqlBatchUpdate(String sql, int batchSize, WmCancelable cancelable) {
		this(sql, batchSize);
		setCancelable(cancelable);
	}

	public int execute(Connection connection) throws WmSqlException, WmCancellationException
	{
		
		return (Integer) WmSqlPerfGauge.measure(
				connection, 
				new WmSqlExecutableBatchUpdate(this), 
				getBoundSql(), 
				_logger);
	}
	
	/**
	 * @param connection
	 * @return the total number of rows updated, or -2 if the driver reported no row counts
	 */
	public int executeBatchUpdate(Connection connection) throws WmSqlException, WmCancellationException {
	
		PreparedStatement ps = null;
		int rc = -1;
		
		try {
			ps = prepareStatement(connection);
			rc = processBatch(ps);
		}
		catch (SQLException ex) {
			_logger.warn("while executing: " + getBoundSql() + " - error: " + ex.getMessage());
			throw new WmSqlException(ex);
		}
		finally {
			// Deregisters the statement before closing it, the reverse of prepareStatement, which
			// registers it right after creation.
			_cancelable.clearStatement(this);
			WmSqlUtil.closeStatement(ps);
			ps = null;
		}

		return rc;
	}
	
	public int getBatchSize() {
		return _batchSize;
	}
	
	private void setCancelable(WmCancelable cancelable) throws NullPointerException {
		if (cancelable == null)
			throw new IllegalArgumentException( 
					"cancelable == null" ); 
		
		_cancelable = cancelable;
	}

	private PreparedStatement prepareStatement(Connection connection)
		throws WmCancellationException, SQLException 
	{
		
		_cancelable.checkCancellation();
		WmSqlWarnChecker.check(connection, getSql(), _logger);
		PreparedStatement ps = connection.prepareStatement(getJdbcSql());
		_cancelable.setStatement( this, ps );
		
		return ps;
	}
	
	
	/**
	 * Iterate over the bind statements, adding them to the batch. When the batch size
	 * is reached (or when all values have been iterated) submit the batch, and continue
	 * on.
	 * @param ps
	 * @return The total number of rows updated, or -2 (row counts unknown)
	 * @throws WmSqlException
	 * @throws SQLException
	 * @throws WmCancellationException 
	 */
	private int processBatch(PreparedStatement ps)
			throws WmSqlException, SQLException, WmCancellationException {
		
		// Each element of _batchBinds is one row's bind map; it is assigned to _bindMap before
		// that row is bound.
		Iterator i = _batchBinds.iterator( );
		int batchCount = 0;

		int rowsUpdated = 0;
		int result = 0;
		boolean success = true;
		
		while( i.hasNext( ) ) {
			
			this._bindMap = ( Map )i.next( );
			bindValues( ps );
			ps.addBatch( );
			batchCount++;

			// TODO: heuristic here in case the batch is enormous
			// and the buffer size is larger than is supportable.
			if( (batchCount % _batchSize) == 0 ) {
				if( ( result = submitBatch(ps, batchCount) ) 
							== -2 )
					success = false;
				
				// Once any chunk reports -2, success stays false and totals stop accumulating, but
				// the remaining chunks still execute.
				if (success) rowsUpdated += result;
				batchCount = 0;
			}
		}
		
		// process the remaining execute's
		if( batchCount != 0 ) {
			if( ( result = submitBatch(ps, batchCount) )
					 == -2 )
			{
				success = false;
			}		
			
			if (success) rowsUpdated += result;
		}
		return (success)?rowsUpdated:-2;
	}


	/**
	 * submit the batch and check the results.  
	 * Sum up the count of rows updated.  If a statement reports
	 * -2 (no row count available), return -2 and do not
	 * process the remaining results.
	 * 
	 * @param ps
	 * @param count
	 * @return total number of rows updated.
	 * @throws SQLException
	 * @throws WmCancellationException 
	 */
	private int submitBatch(PreparedStatement ps, int count) 
			throws WmCancellationException, SQLException {
		
		_cancelable.checkCancellation();
		_logger.debug( "submitting batch for " + count + " statements of type: " + getSql() );
		
		// -2 is Statement.SUCCESS_NO_INFO, meaning the driver ran the statement but gave no row
		// count.
		int[ ] batchResults = ps.executeBatch( );
		WmSqlWarnChecker.check(ps, getSql(), _logger);
		
		int rowsUpdated = 0;
		
		for( int resultCounter = 0; resultCounter < batchResults.length; resultCounter++ )  {
			// For example, results {1, 1, -2, 1} return -2 and skip the last entry.
			if( batchResults[resultCounter] == -2 ) {
				rowsUpdated = -2;
				break;
			}	
			rowsUpdated += batchResults[ resultCounter ];
		}
		
		return rowsUpdated;
	}

	
}
