/*
 * Runs the WmSql statement classes against table t, which open creates with three rows before each
 * test. Statements name their parameters with @tags, or use JDBC ? markers bound by position
 * strings. Each statement is bound, then run on the connection, and a WmSqlResultProcessor or a
 * lambda turns the results into a value. Other tests cover reading typed values from rows, logging
 * warnings, connection wrappers, cancellation and error wrapping.
 */
package com.jalnorex.common.util.sql;

import static org.junit.Assert.*;

import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmCancellationException;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WmSqlTest {
    /**
     * Opened in open before each test and closed in close after it.
     */
    private Connection _conn;

    /** Reads the first column of every row. */
    private static final WmSqlResultProcessor FIRST_COLUMN = rs -> {
        // A raw list, because a processor returns a plain Object; each value is whatever getObject
        // gives for the first column.
        List values = new ArrayList();
        while (rs.next()) {
            values.add(rs.getObject(1));
        }
        return values;
    };

    @Before
    public void open() throws SQLException {
        _conn = OracleStandIn.open();
        Statement stmt = _conn.createStatement();
        stmt.execute("CREATE TABLE t (id NUMBER(9), name VARCHAR2(20), d DATE)");
        // Only id 1 has a date; the tests below depend on these ids and names.
        stmt.execute("INSERT INTO t VALUES (1, 'a', DATE '2024-01-10'), (2, 'b', NULL), (3, 'c', NULL)");
        stmt.close();
    }

    @After
    public void close() throws SQLException {
        _conn.close();
    }

    /**
     * Runs a query and returns its first column as a list, used to check table contents after a
     * change.
     */
    private List column(String sql) {
        return (List) new WmSqlQuery(sql).execute(_conn, FIRST_COLUMN);
    }

    @Test
    public void taggedQueryProcessesEachRow() {
        // @lo appears twice and is bound once; every occurrence gets the same value.
        WmSqlQuery query = new WmSqlQuery("SELECT name FROM t WHERE id >= @lo AND id < @lo + @n ORDER BY id");
        query.bind("lo", 1).bind("n", 2);
        assertEquals(Arrays.asList("a", "b"), query.execute(_conn, FIRST_COLUMN));
        // getBoundSql shows each bound value written inline where its tag was.
        assertEquals("SELECT name FROM t WHERE id >= 1 AND id < 1 + 2 ORDER BY id", query.getBoundSql());
    }

    @Test
    public void updateWithJdbcParametersReturnsRowCount() {
        WmSqlUpdate update = new WmSqlUpdate("UPDATE t SET name = ? WHERE id > ?");
        // With ? markers the keys are positions given as strings, so 1 binds the name and 2 the id
        // limit; ids 2 and 3 exceed 1, giving two rows.
        update.bind("1", "x").bind("2", 1);
        assertEquals(2, update.execute(_conn));
        assertEquals(Arrays.asList("a", "x", "x"), column("SELECT name FROM t ORDER BY id"));
    }

    @Test
    public void callReadsOutParameter() {
        WmSqlCall call = new WmSqlCall("{ @result = call to_number(@text) }");
        call.registerOutParameter("result", Types.NUMERIC);
        call.bind("text", " 12.5");
        // @result is the first tag, so it is read back from parameter 1 as a BigDecimal.
        assertEquals(new BigDecimal("12.5"), call.execute(_conn, stmt -> stmt.getBigDecimal(1)));
    }

    @Test
    public void batchUpdateSumsRowCounts() {
        // Whatever the second argument groups, execute returns the sum of the row counts, 5 for
        // five inserts.
        WmSqlBatchUpdate batch = new WmSqlBatchUpdate("INSERT INTO t (id, name) VALUES (@id, @name)", 2);
        for (int id = 10; id < 15; id++) {
            batch.bind("id", id).bind("name", "n" + id);
            batch.addBatch();
        }
        assertEquals(5, batch.execute(_conn));
        // Three original rows plus five inserted give 8, and count(*) comes back as a Long.
        assertEquals(Arrays.asList(8L), column("SELECT count(*) FROM t"));
    }

    @Test
    public void nullAndDirectBinds() {
        WmSqlUpdate insert = new WmSqlUpdate("INSERT INTO t (id, name, d) VALUES (@id, @name, @d)");
        // Each bind method returns the statement, so the calls chain; the bound text below shows
        // how each kind of bind is written.
        insert.bindDirect("id", new BigDecimal(9)).bindNull("name", Types.VARCHAR).bind("d", java.sql.Date.valueOf("2024-02-01"));
        // The direct value is written as is, the null bind as NULL, and the date as a TO_DATE call
        // with an explicit format.
        assertEquals("INSERT INTO t (id, name, d) VALUES (9, NULL, TO_DATE('2024-02-01', 'YYYY-MM-DD'))", insert.getBoundSql());
        assertEquals(1, insert.execute(_conn));
        assertEquals(Arrays.asList(new Object[] {null}), column("SELECT name FROM t WHERE id = 9"));
        try {
            // Running a statement with a tag never bound is an illegal state.
            new WmSqlUpdate("DELETE FROM t WHERE id = @id").execute(_conn);
            fail("unbound tag");
        } catch (IllegalStateException expected) {
        }
        try {
            // Binding a tag the SQL does not contain is refused.
            insert.bind("nosuch", 1);
            fail("unknown tag");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void typeProcessorReadsColumnsAsRequested() throws SQLException {
        // The reads below show the name a read as true and b as false.
        ResultSetTypeProcessor yes = new ResultSetTypeProcessor("a");
        List row = (List) new WmSqlQuery("SELECT id, name, d FROM t WHERE id < 3 ORDER BY id").execute(_conn, rs -> {
            List values = new ArrayList();
            while (rs.next()) {
                values.add(yes.extractType(rs, 1, Integer.class));
                values.add(yes.extractType(rs, "NAME", Boolean.class));
                // A DATE column comes back as a plain java.util.Date, and a NULL one as null.
                values.add(yes.extractType(rs, 3, java.util.Date.class));
            }
            return values;
        });
        // Row 2 gives 2, false and null, because its d is NULL.
        assertEquals(Arrays.asList(1, true, new java.util.Date(java.sql.Date.valueOf("2024-01-10").getTime()), 2, false, null), row);
        assertEquals(java.util.Date.class, row.get(2).getClass());

        // a failed read is an error, not a NULL
        java.sql.ResultSet rs = _conn.createStatement().executeQuery("SELECT name FROM t WHERE id = 1");
        rs.next();
        // Reading the text a as an Integer throws SQLException, whether by index or by name,
        // instead of yielding null.
        assertThrows(SQLException.class, () -> yes.extractType(rs, 1, Integer.class));
        assertThrows(SQLException.class, () -> yes.extractType(rs, "NAME", Integer.class));
    }

    @Test
    public void warningsAreLoggedExceptCode17110() {
        StringWriter out = new StringWriter();
        Logger logger = Logger.getLogger("WmSqlTest.warnings");
        logger.addAppender(new WriterAppender(new SimpleLayout(), out));
        logger.setLevel(Level.WARN);
        // A chain of two warnings: the checker is expected to skip the first, with code 17110, so
        // only the second reaches the log.
        SQLWarning warning = new SQLWarning("filtered", "01000", 17110);
        warning.setNextWarning(new SQLWarning("truncated", "01004", 1));
        // True for this chain and false for a null chain below; the log line holds the prefix, the
        // warning with its code and state, and the SQL.
        assertTrue(WmSqlWarnChecker.logWarnings(warning, "Statement", "SELECT 1", logger));
        assertEquals("WARN - Statement: java.sql.SQLWarning: truncated, code=1, state=01004 in SQL: SELECT 1",
                     out.toString().trim());
        assertFalse(WmSqlWarnChecker.logWarnings(null, "Statement", "SELECT 1", logger));
    }

    @Test
    public void unclosableConnectionRefusesClose() throws SQLException {
        // Closing the wrapper throws and leaves the underlying connection open, while queries
        // still pass through the wrapper.
        WmUnclosableConnection conn = new WmUnclosableConnection(_conn);
        try {
            conn.close();
            fail("closed");
        } catch (UnsupportedOperationException expected) {
        }
        assertFalse(_conn.isClosed());
        assertEquals(Arrays.asList("c"), new WmSqlQuery("SELECT name FROM t WHERE id = 3").execute(conn, FIRST_COLUMN));

        // a plain wrapper defers close to the connection it wraps
        new WmAbstractConnectionWrapper(_conn) {
        }.close();
        assertTrue(_conn.isClosed());
    }

    @Test
    public void cancelledOrFailingStatementsThrow() {
        final List registered = new ArrayList();
        WmCancelable cancelable = new WmCancelable() {
            public void checkCancellation() {
                // Cancels once any statement has been registered. The first query passes the
                // check, runs and registers one statement, and the next statement is cancelled.
                if (registered.size() > 0) {
                    throw new WmCancellationException();
                }
            }
            public void setStatement(Object key, Statement statement) {
                registered.add(statement);
            }
            public void clearStatement(Object key) {
            }
        };
        assertEquals(3, ((List) new WmSqlQuery("SELECT id FROM t", cancelable).execute(_conn, FIRST_COLUMN)).size());
        assertEquals(1, registered.size());
        try {
            new WmSqlUpdate("DELETE FROM t", cancelable).execute(_conn);
            fail("cancelled");
        } catch (WmCancellationException expected) {
        }
        // The cancelled delete removed nothing: all three rows remain.
        assertEquals(3, column("SELECT id FROM t").size());
        try {
            new WmSqlUpdate("DELETE FROM missing").execute(_conn);
            fail("unknown table");
        } catch (WmSqlException e) {
            // A database error arrives as the unchecked WmSqlException, with the SQLException as
            // its cause.
            assertTrue(e.getCause() instanceof SQLException);
        }
    }
}
