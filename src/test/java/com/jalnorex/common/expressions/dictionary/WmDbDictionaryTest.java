/*
 * Runs the prospect and enterprise database dictionaries against rows loaded before each test,
 * checking entity and relation lookups, the field kinds each dictionary builds, database functions
 * while parsing, user-calc staleness, cache statistics and connection handling. open gives each
 * test a fresh connection with the same rows and close releases it afterwards. Each dictionary
 * reads through the connection passed to its constructor, and the assertions tie each returned
 * value to the rows that produce it.
 */
package com.jalnorex.common.expressions.dictionary;

import static org.junit.Assert.*;

import com.jalnorex.common.dao.DoesTableHaveColumnDAO;
import com.jalnorex.common.expressions.WmCalcField;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpression;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmFunctionField;
import com.jalnorex.common.expressions.WmGeneralFunctionNode;
import com.jalnorex.common.expressions.WmStoredField;
import com.jalnorex.common.expressions.WmUDCField;
import com.jalnorex.common.expressions.exception.WmEntityNotFoundException;
import com.jalnorex.common.expressions.exception.WmFieldNotFoundException;
import com.jalnorex.common.expressions.exception.WmInvalidCalcException;
import com.jalnorex.common.expressions.exception.WmRecursiveCalcException;
import com.jalnorex.common.util.sql.OracleStandIn;
import com.jalnorex.common.util.sql.WmUnclosableConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The database dictionaries on the Oracle stand-in: Network (1) > Cell (2) in both schemas.
 */
public class WmDbDictionaryTest {
    /**
     * One connection per test, opened in open and closed in close.
     */
    private Connection _conn;

    @Before
    public void open() throws SQLException {
        // The inserts below need the dictionary tables to exist already on this connection; only
        // cell_stats is created here.
        _conn = OracleStandIn.open();
        // Prospect rows tie drops to table 100, cell_stats, whose group gives frequency 3 and
        // whose file map gives type CSV; rate is a calc over drops, mine a user calc over rate,
        // busy takes its SQL from wmd_dict_function, and loop refers to itself. Enterprise rows
        // mark Hidden as N, give cell_id a key position on cell_h but not cell_name, map traffic
        // to two measures on cell_ts, and give mine a user formula.
        OracleStandIn.execute(_conn, "CREATE TABLE cell_stats (drops_col NUMBER, cell_name NCLOB, site VARCHAR2(10))",
            // prospect: entities, the parent context and a scenario context
            "INSERT INTO wmn_entity VALUES (1, 'Network', 'net_v', 'NET', 'net_map')",
            "INSERT INTO wmn_entity VALUES (2, 'Cell', 'cell_v', 'CELL', NULL)",
            "INSERT INTO wmn_context VALUES (10, 'R')",
            "INSERT INTO wmn_context VALUES (20, 'S')",
            "INSERT INTO wmn_entity_context VALUES (10, 2, 1)",
            "INSERT INTO wmn_entity_context VALUES (20, 1, NULL)",
            "INSERT INTO wmd_dict_table VALUES (100, 'cell_stats', 'Y', 0)",
            "INSERT INTO wmd_table_group VALUES (100, 3)",
            "INSERT INTO wm_file_control VALUES (7, 'CSV')",
            "INSERT INTO wm_file_table_map VALUES (100, 7)",
            "INSERT INTO wmd_dict_field VALUES (1, 2, 'drops', 0, 'C', 'I', NULL, NULL, 'drops_col', 100, 'sum')",
            "INSERT INTO wmd_dict_field VALUES (2, 2, 'name', 0, 'C', 'S', NULL, NULL, 'cell_name', 100, 'lbl')",
            "INSERT INTO wmd_dict_field VALUES (3, 2, 'site', 0, 'C', 'S', NULL, NULL, 'site', 100, 'lbl')",
            "INSERT INTO wmd_dict_field VALUES (4, 2, 'rate', 1, 'C', 'F', 'drops * 2', NULL, NULL, NULL, 'sum')",
            "INSERT INTO wmd_dict_field VALUES (5, 2, 'mine', 0, 'U', 'F', NULL, 'rate + 1', NULL, NULL, 'sum')",
            "INSERT INTO wmd_dict_field VALUES (6, 2, 'busy', 0, 'S', 'F', NULL, NULL, NULL, NULL, 'avg')",
            "INSERT INTO wmd_dict_field VALUES (7, 2, 'loop', 1, 'C', 'F', 'loop + 1', NULL, NULL, NULL, 'sum')",
            "INSERT INTO wmd_dict_function VALUES (6, 'rg_busy(cell_id)', 'N')",
            "INSERT INTO wmd_udc_def VALUES (DATE '2020-01-01')",
            "INSERT INTO wmd_general_function VALUES ('pct', 'rg_pct', 'F', 1, 1, 'Y')",
            // enterprise: Hidden is not defined; Cell's fields are a key, a stored, a time-series,
            // a reserved and a user-defined one
            "INSERT INTO pe_entity VALUES (1, 'Network', NULL, 'Y', 3)",
            "INSERT INTO pe_entity VALUES (2, 'Cell', 1, 'Y', 3)",
            "INSERT INTO pe_entity VALUES (3, 'Hidden', NULL, 'N', 3)",
            "INSERT INTO pe_table VALUES (101, 'net_e', 1, 'E'), (102, 'cell_e', 2, 'E'), (103, 'hid_e', 3, 'E')",
            "INSERT INTO pe_table VALUES (104, 'cell_h', 2, 'D'), (105, 'cell_ts', 2, 'D')",
            "INSERT INTO pe_column_type VALUES (1)",
            "INSERT INTO pe_field VALUES (11, 2, 'cell_id', 1, 'lbl', 'Y'), (12, 2, 'cell_name', 1, 'lbl', 'Y')",
            "INSERT INTO pe_field VALUES (13, 2, 'traffic', 1, 'sum', 'Y'), (14, 2, 'numdays', 1, 'sum', 'N')",
            "INSERT INTO pe_field VALUES (15, 2, 'mine', 1, 'sum', 'Y'), (16, 1, 'net_id', 1, 'lbl', 'Y')",
            "INSERT INTO pe_dimension_field VALUES (11, 104, 1, 'I'), (12, 104, NULL, 'I'), (16, 104, 1, 'I')",
            "INSERT INTO pe_udc_field VALUES (15, 'x', 'traffic * 2', DATE '2020-01-01')",
            "INSERT INTO pe_mv_field_map VALUES (1, 13, 105, 5, 'tch_num', 'tch_den'), (2, 13, 105, 5, 'erl', NULL)");
    }

    @After
    public void close() throws SQLException {
        _conn.close();
    }

    @Test
    public void prospectDictionaryFindsEntitiesAndFields() throws Exception {
        // findEntity ignores case, as cell finds Cell, and the relation and id lookups return the
        // same instances.
        WmProspectDictionary d = new WmProspectDictionary(_conn);
        WmEntity cell = d.findEntity("cell");
        WmEntity network = d.findEntity("Network");
        assertEquals(2, cell.entityId());
        assertSame(network, d.findRelatedEntity(cell, "Network"));
        assertSame(cell, d.findRelatedEntity(network, "Cell"));
        assertSame(network, d.entityFromId(1));

        // A stored field carries its table and column plus what the table rows give: the CSV file
        // type, the time-series flag and frequency 3.
        WmStoredField drops = (WmStoredField) d.findField("Cell", "drops");
        assertEquals("cell_stats.drops_col", drops.tableName() + "." + drops.tableColumn());
        assertEquals(Arrays.asList("CSV"), drops.getFileTypes());
        assertTrue(drops.isTimeSeries());
        assertEquals(3, drops.frequencyId());
        // findField takes an entity name or the entity itself; rate's source comes back as a
        // parsed expression.
        WmCalcField rate = (WmCalcField) d.findField(cell, "rate");
        assertEquals("drops * 2", rate.getExpression().expressionString());
        assertTrue(d.findField(cell, "mine") instanceof WmUDCField);
        assertEquals("rg_busy(cell_id)", ((WmFunctionField) d.findField(cell, "busy")).sqlExpression());

        try {
            d.findEntity("Nowhere");
            fail();
        } catch (WmEntityNotFoundException expected) {
        }
        try {
            d.findField(cell, "nothing");
            fail();
        } catch (WmFieldNotFoundException expected) {
        }
        try {
            // loop uses itself, and the recursion error is kept as the cause of the
            // WmInvalidCalcException.
            d.findField(cell, "loop");
            fail();
        } catch (WmInvalidCalcException expected) {
            assertTrue(expected.getCause() instanceof WmRecursiveCalcException);
        }
    }

    @Test
    public void enterpriseDictionaryFindsEntitiesAndFields() throws Exception {
        // The one-argument enterprise dictionary leaves out Hidden, marked N; the two-argument
        // form with true finds it.
        WmEnterpriseDictionary d = new WmEnterpriseDictionary(_conn);
        WmEntity cell = d.findEntity("Cell");
        assertSame(d.findEntity("network"), d.findRelatedEntity(cell, "Network"));
        assertSame(cell, d.entityFromId(2));
        // Only cell_id has a key position on cell_h, so cell_name is left out of the keys.
        assertEquals(Arrays.asList("cell_id"), cell.getKeys());
        try {
            d.findEntity("Hidden");
            fail();
        } catch (WmEntityNotFoundException expected) {
        }
        assertNotNull(new WmEnterpriseDictionary(_conn, true).findEntity("Hidden"));

        WmStoredField name = (WmStoredField) d.findField(cell, "cell_name");
        assertEquals("cell_h.cell_name", name.tableName() + "." + name.tableColumn());
        // traffic has two measure rows: the one with numerator and denominator becomes a ratio of
        // vsums, the one with a single column becomes that column, and both are joined in an outer
        // vsum; the measure columns also appear as stored fields on cell_ts, as erl shows.
        assertEquals("vsum(vsum(tch_num)/vsum(tch_den),erl)", ((WmCalcField) d.findField(cell, "traffic")).getSource());
        assertEquals("cell_ts", ((WmStoredField) cell.findField("erl")).tableName());
        assertEquals("DAYSINREPORT()", ((WmCalcField) d.findField(cell, "numdays")).getSource());
        // mine appears in pe_field and pe_udc_field, and the user formula becomes its calc source.
        assertEquals("traffic * 2", ((WmCalcField) d.findField(cell, "mine")).getSource());
        try {
            d.findField(cell, "nothing");
            fail();
        } catch (WmFieldNotFoundException expected) {
        }
    }

    @Test
    public void parsesWithDatabaseFunctions() throws Exception {
        // pct comes from wmd_general_function, so it parses to a WmGeneralFunctionNode whose
        // return type is FLOAT, matching the F in its row.
        WmExpression e = new WmExpFactory(new WmProspectDictionary(_conn)).make("Cell", "pct(rate)");
        assertEquals("pct(rate)", e.asString());
        assertTrue(e.expression() instanceof WmGeneralFunctionNode);
        assertEquals(WmExpNodeType.FLOAT, e.expression().returnType());
        // The enterprise dictionary parses pct with two arguments and keeps rg_reap as written.
        e = new WmExpFactory(new WmEnterpriseDictionary(_conn)).make("Cell", "pct(traffic, 2) * rg_reap");
        assertEquals("(pct(traffic, 2)) * rg_reap", e.asString());
    }

    @Test
    public void userCalcsTurnStale() throws Exception {
        // Freshness follows the changed column of wmd_udc_def: while it is unchanged findField
        // returns the cached user calc, once it changes userCalcsAreFresh is false and the next
        // lookup builds a new field.
        WmProspectDictionary d = new WmProspectDictionary(_conn);
        WmField mine = d.findField("Cell", "mine");
        assertTrue(d.userCalcsAreFresh());
        assertSame(mine, d.findField("Cell", "mine"));
        OracleStandIn.execute(_conn, "UPDATE wmd_udc_def SET changed = DATE '2021-01-01'");
        assertFalse(d.userCalcsAreFresh());
        assertNotSame(mine, d.findField("Cell", "mine"));
    }

    @Test
    public void ncharConnectionAndStatistics() throws Exception {
        WmProspectDictionary d = new WmProspectDictionary(_conn);
        // isNChar follows the column type: name maps to the NCLOB column, site to VARCHAR2.
        assertTrue(((WmStoredField) d.findField("Cell", "name")).isNChar());
        assertFalse(((WmStoredField) d.findField("Cell", "site")).isNChar());
        d.findField("Cell", "name");
        // Three lookups of two distinct names cache two fields, and the repeated name is one hit
        // in three, giving 1/3.
        assertEquals(2, d.fieldCacheSize());
        assertEquals(1 / 3.0, d.fieldCacheHitRatio(), 1e-9);
        assertTrue(d.averageFieldAccessTime() >= 0 && d.averageFieldDBAccessTime() >= 0);

        // The wrapper refuses close, so a caller cannot close the dictionary's connection through
        // it; the connection stays open.
        WmUnclosableConnection u = d.getUnclosableConnection();
        try {
            u.close();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        assertFalse(_conn.isClosed());
        // After clearConnection, setConnection hands the connection back and the rate lookup works
        // again.
        d.clearConnection();
        d.setConnection(_conn);
        assertEquals("drops * 2", ((WmCalcField) d.findField("Cell", "rate")).getSource());
    }

    @Test
    public void tableHasColumn() throws Exception {
        // The column name matches regardless of case.
        assertTrue(DoesTableHaveColumnDAO.execute(_conn, "cell_stats", "Drops_Col"));
        assertFalse(DoesTableHaveColumnDAO.execute(_conn, "cell_stats", "nothing"));
    }
}
