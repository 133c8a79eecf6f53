/*
 * Exercises the DAO classes against a fresh connection from OracleStandIn.open(), opened before
 * and closed after every test. Each test first creates tables, views, schemas or rows with the sql
 * helper. It then calls DAOs through their static execute shortcut and, for some, through the
 * instance path of constructor, query(conn) and result(). Failure cases drop a table or close the
 * connection, then check the message key on the DAOSQLException or DAOException that is thrown.
 */
package com.jalnorex.common.dao;

import static org.junit.Assert.*;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.util.Triple;
import com.jalnorex.common.util.sql.OracleStandIn;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DAOTest {
    private Connection _conn;

    @Before
    public void open() throws SQLException {
        _conn = OracleStandIn.open();
    }

    @After
    public void close() throws SQLException {
        _conn.close();
    }

    /**
     * Runs the statements in order on one Statement, so later ones can use tables made by earlier
     * ones; a failing statement propagates its SQLException and skips the close.
     */
    private void sql(String... statements) throws SQLException {
        Statement stmt = _conn.createStatement();
        for (String s : statements) {
            stmt.execute(s);
        }
        stmt.close();
    }

    /**
     * rs.next() is called once and its result is ignored, so only a query that yields a row gives
     * a meaningful value from column one.
     */
    private Object value(String query) throws SQLException {
        Statement stmt = _conn.createStatement();
        ResultSet rs = stmt.executeQuery(query);
        rs.next();
        Object value = rs.getObject(1);
        stmt.close();
        return value;
    }

    @Test
    public void tableAndIndexExist() throws SQLException {
        sql("CREATE TABLE t1 (id NUMBER)", "CREATE INDEX t1_ix ON t1 (id)");
        // On the instance path, query(conn) stores the answer, which resultCached() confirms
        // before result() is read.
        DoesTableExistDAO table = new DoesTableExistDAO("t1");
        table.query(_conn);
        assertTrue(table.resultCached() && table.result());
        assertFalse(DoesTableExistDAO.execute(_conn, "t2"));
        // Index names match when given upper-cased as T1_IX, while the table name t1 is not an
        // index and reports false.
        assertTrue(DoesIndexExistDAO.execute(_conn, "T1_IX"));
        assertFalse(DoesIndexExistDAO.execute(_conn, "t1"));
    }

    @Test
    public void procedureAndPackageArgumentsExist() throws SQLException {
        // Registers my_proc, backed by OracleStandIn.dbmsOutputDisable, so that
        // DoesProcedureExistDAO has a user procedure to find.
        sql("CREATE ALIAS my_proc FOR 'com.jalnorex.common.util.sql.OracleStandIn.dbmsOutputDisable'");
        assertTrue(DoesProcedureExistDAO.execute(_conn, "my_proc"));
        // to_number is not found under the default kind but is found when function is passed, so
        // the third argument selects the kind of object looked up.
        assertFalse(DoesProcedureExistDAO.execute(_conn, "to_number"));
        assertTrue(DoesProcedureExistDAO.execute(_conn, "to_number", "function"));
        assertTrue(DoesProcedureHaveArgumentDAO.execute(_conn, "dbms_output", "enable", "p1"));
        assertFalse(DoesProcedureHaveArgumentDAO.execute(_conn, "dbms_output", "disable", "p1"));
        List args = GetPackageProcedureArgumentsDAO.execute(_conn, "dbms_output", "enable");
        // Each argument comes back as a Triple with the name upper-cased; for enable there is only
        // P1, with 1 and 0.
        assertEquals(Arrays.asList(new Triple("P1", 1, 0)), args);
    }

    @Test
    public void tableEmptyAndRowCount() throws SQLException {
        sql("CREATE TABLE t1 (id NUMBER)");
        assertTrue(IsTableEmptyDAO.execute(_conn, "t1"));
        // IsTableEmptyDAO and GetRowCountDAO agree before and after the two inserts: empty with 0
        // rows, then not empty with 2.
        assertEquals(0, GetRowCountDAO.execute(_conn, "t1"));
        sql("INSERT INTO t1 VALUES (1)", "INSERT INTO t1 VALUES (2)");
        assertFalse(IsTableEmptyDAO.execute(_conn, "t1"));
        GetRowCountDAO count = new GetRowCountDAO("t1");
        count.query(_conn);
        assertEquals(2, count.result());
        // A name with trailing text, t1 where 1=1, gives 0 rather than the two rows t1 holds.
        assertEquals(0, GetRowCountDAO.execute(_conn, "t1 where 1=1"));
    }

    @Test
    public void temporaryTables() throws SQLException {
        // tx clears its rows on commit, ts keeps them for the session and t1 is permanent, so each
        // DAO must pick out only its own kind.
        sql("CREATE LOCAL TEMPORARY TABLE tx (id NUMBER) ON COMMIT DELETE ROWS",
            "CREATE LOCAL TEMPORARY TABLE ts (id NUMBER)", "CREATE TABLE t1 (id NUMBER)");
        assertTrue(IsTableTransactionTemporaryDAO.execute(_conn, "tx"));
        assertFalse(IsTableTransactionTemporaryDAO.execute(_conn, "ts"));
        assertTrue(IsTableSessionTemporaryDAO.execute(_conn, "ts"));
        assertFalse(IsTableSessionTemporaryDAO.execute(_conn, "t1"));
    }

    @Test
    public void clearTablesTruncatesOwnTablesAndDeletesOthers() throws Exception {
        sql("CREATE TABLE t1 (id NUMBER)", "CREATE SCHEMA other", "CREATE TABLE other.t2 (id NUMBER)",
            "INSERT INTO t1 VALUES (1)", "INSERT INTO other.t2 VALUES (1)");
        // Only the table in the connection's own schema is reported truncatable; other.t2 is not.
        assertTrue(CanTruncateTableDAO.execute(_conn, "t1"));
        assertFalse(CanTruncateTableDAO.execute(_conn, "other.t2"));
        // ClearTablesDAO takes a set of names and empties both tables, the truncatable one and the
        // other, as the summed count of 0 shows.
        new ClearTablesDAO(new HashSet(Arrays.asList("t1", "other.t2"))).query(_conn);
        assertEquals(0, GetRowCountDAO.execute(_conn, "t1") + GetRowCountDAO.execute(_conn, "other.t2"));
        try {
            // An unknown table fails with key dao.cleartables and the table name as the first
            // message argument.
            ClearTablesDAO.execute(_conn, "missing");
            fail("unknown table");
        } catch (DAOSQLException e) {
            assertEquals("dao.cleartables", e.getKey());
            assertEquals("missing", e.getArguments()[0]);
        }
    }

    @Test
    public void systemValues() throws Exception {
        // Each row pairs a name with a text value; the typed DAOs below read the same rows as
        // string, boolean, float or int.
        sql("INSERT INTO wm_system_values_v VALUES ('a.flag', 'Y')", "INSERT INTO wm_system_values_v VALUES ('a.off', 'yes')",
            "INSERT INTO wm_system_values_v VALUES ('a.num', '2.5')", "INSERT INTO wm_system_values_v VALUES ('a.null', NULL)",
            "INSERT INTO wm_system_values_v VALUES ('b.n', '7')");
        assertEquals("2.5", GetSystemValueStringDAO.execute(_conn, "a.num"));
        assertNull(GetSystemValueStringDAO.execute(_conn, "a.null"));
        // Only Y reads as true: yes and a NULL value both give false.
        assertTrue(GetSystemValueBooleanDAO.execute(_conn, "a.flag"));
        assertFalse(GetSystemValueBooleanDAO.execute(_conn, "a.off"));
        assertFalse(GetSystemValueBooleanDAO.execute(_conn, "a.null"));
        assertEquals(2.5f, GetSystemValueFloatDAO.execute(_conn, "a.num"), 0f);
        // A name with no row falls back to the default given to the constructor, here 4.
        GetSystemValueFloatDAO missing = new GetSystemValueFloatDAO("a.none", 4f);
        missing.query(_conn);
        assertEquals(4f, missing.result(), 0f);
        // Without a default, the non-numeric Y gives -1.
        assertEquals(-1f, GetSystemValueFloatDAO.execute(_conn, "a.flag"), 0f);
        // The pattern b.% selects only b.n, and its value comes back in the map as the Integer 7.
        Map ints = GetSystemValuesIntDAO.getProperties("b.%", _conn);
        assertEquals(Collections.singletonMap("b.n", 7), ints);
    }

    @Test
    public void featureExists() throws Exception {
        sql("INSERT INTO pe_feature VALUES ('Enterprise')");
        // The stored Enterprise matches ENTERPRISE, so the feature lookup ignores case.
        assertTrue(DoesFeatureExistDAO.execute(_conn, "ENTERPRISE"));
        DoesFeatureExistDAO dao = new DoesFeatureExistDAO("email");
        dao.query(_conn);
        // An absent feature still gives a cached result, false, not an error.
        assertTrue(dao.resultCached());
        assertFalse(dao.result());
        sql("DROP TABLE pe_feature");
        try {
            // Once pe_feature is dropped, the query throws DAOException with key general.sql.error
            // instead of returning false.
            new DoesFeatureExistDAO("email").query(_conn);
            fail("no table");
        } catch (DAOException e) {
            assertEquals("general.sql.error", e.getKey());
        }
    }

    @Test
    public void dtScopeOverride() throws Exception {
        // The rows chain task 100 to job 10 to schedule 1 with 42, and task 200 to job 20 to
        // schedule 2 with NULL, so the two lookups give 42 and null.
        sql("INSERT INTO pe_schedule_vw VALUES (1, 42)", "INSERT INTO pe_schedule_vw VALUES (2, NULL)",
            "INSERT INTO active_job VALUES (10, 1)", "INSERT INTO active_job VALUES (20, 2)",
            "INSERT INTO active_task VALUES (100, 10)", "INSERT INTO active_task VALUES (200, 20)");
        GetDTScopeOverrideDAO dao = new GetDTScopeOverrideDAO(100);
        dao.query(_conn);
        assertEquals(42, dao.result());
        assertNull(GetDTScopeOverrideDAO.execute(_conn, 200));
        // Here a missing table surfaces as DAOSQLException keyed general.unexpected.error, unlike
        // the general.sql.error of DoesFeatureExistDAO.
        sql("DROP TABLE active_task");
        try {
            GetDTScopeOverrideDAO.execute(_conn, 100);
            fail("no table");
        } catch (DAOSQLException e) {
            assertEquals("general.unexpected.error", e.getKey());
        }
    }

    @Test
    public void sysdate() throws Exception {
        Date now = SysdateDAO.execute(_conn);
        // The database time must lie within 60000 ms, one minute, of the local clock.
        assertTrue(Math.abs(now.getTime() - System.currentTimeMillis()) < 60000);
        // After this close the next call fails with key dao.getsysdate; the @After close then runs
        // on a closed connection, which JDBC treats as a no-op.
        _conn.close();
        try {
            SysdateDAO.execute(_conn);
            fail("closed connection");
        } catch (DAOSQLException e) {
            assertEquals("dao.getsysdate", e.getKey());
        }
    }

    @Test
    public void invalidObjects() throws SQLException {
        // FORCE creates bad_v despite its missing base table, so it is the only invalid view and
        // is reported upper-cased.
        sql("CREATE TABLE t1 (id NUMBER)", "CREATE VIEW good_v AS SELECT id FROM t1",
            "CREATE FORCE VIEW bad_v AS SELECT id FROM missing");
        assertEquals(Collections.singleton("BAD_V"), GetInvalidObjectsDAO.execute(_conn, "view"));
    }

    @Test
    public void dbmsOutputEnableAndDisable() throws SQLException {
        CallDBMSOutputEnableDAO enable = new CallDBMSOutputEnableDAO();
        // The size set before query lands in the session variable @dbms_output_size, and disabling
        // resets that variable to null.
        enable.setSize(5000);
        enable.query(_conn);
        assertEquals(5000L, ((Number) value("SELECT @dbms_output_size")).longValue());
        CallDBMSOutputDisableDAO.execute(_conn);
        assertNull(value("SELECT @dbms_output_size"));
    }

    /**
     * PL/SQL blocks and ALTER statements cannot run on the stand-in: each DAO swallows the error.
     */
    @Test
    public void plsqlAndAlterFailQuietly() throws Exception {
        CallDBMSOutputPutLineDAO.execute(_conn, "line");
        assertNull(CallDBMSOutputGetLineDAO.execute(_conn));
        assertEquals(0, CallDBMSOutputGetLinesDAO.execute(_conn).length);
        SetDateFormatDAO.execute(_conn);
        assertEquals(0, CompileObjectDAO.execute(_conn, "view", Collections.singleton("good_v")));
    }

    @Test
    public void sqlExceptionBecomesLocalized() {
        // Vendor code 942 appears in the message as ORA-00942, padded with zeros to five digits.
        SQLException cause = new SQLException("table or view does not exist", "42000", 942);
        DAOSQLException e = new DAOSQLException(cause);
        assertEquals("Database error ORA-00942", e.getMessage());
        try {
            // throwLocalized must throw; the LocalizedException keeps the original SQLException as
            // its cause and uses key general.sql.error.
            e.throwLocalized();
            fail();
        } catch (LocalizedException localized) {
            assertSame(cause, localized.getCause());
            assertEquals("general.sql.error", localized.getKey());
        }
    }
}
