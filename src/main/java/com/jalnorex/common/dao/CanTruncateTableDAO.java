package com.jalnorex.common.dao;

import java.sql.Connection;

/**
 * Tells whether a table may be emptied with TRUNCATE rather than DELETE. TRUNCATE needs the table
 * in the connected user's own schema, and it commits, which would end the transaction that the
 * rows of a transaction temporary table belong to; so only an own table that is not transaction
 * temporary qualifies.
 */
public class CanTruncateTableDAO
{
    public static boolean execute(Connection connection, String table)
    {
        return DoesTableExistDAO.execute(connection, table)
            && !IsTableTransactionTemporaryDAO.execute(connection, table);
    } // end method execute
} // end class CanTruncateTableDAO
