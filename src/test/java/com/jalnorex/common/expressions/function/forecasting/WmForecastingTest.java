/*
 * Tests forecasting lookups against rows inserted per test: field limits through
 * WmForecastingApiDAO and WmSystemCapacityPlanningHelper, busy-hour ids, the minimum trending
 * datapoints, and regression ids built from expression nodes. Each test opens its own connection,
 * loads its rows and closes it at the end.
 */
package com.jalnorex.common.expressions.function.forecasting;

import static org.junit.Assert.*;

import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpTreeNode;
import com.jalnorex.common.expressions.dictionary.MockDictionary;
import com.jalnorex.common.expressions.function.WmSystemCapacityPlanningHelper;
import com.jalnorex.common.util.sql.OracleStandIn;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The forecasting lookups on the Oracle stand-in: limits through rg_syscap_util.getFieldLimit,
 * busy hours and the trending minimum.
 */
public class WmForecastingTest {

    @Test
    public void looksUpLimitsBusyHoursAndMinimumDatapoints() throws Exception {
        Connection conn = OracleStandIn.open();
        OracleStandIn.execute(conn, "INSERT INTO rg_syscap_field_limit VALUES ('Cell', 'load', 'max', 75.5)",
            "INSERT INTO wmn_entity VALUES (4, 'Cluster', NULL, NULL, NULL)",
            "INSERT INTO pm_busyhour VALUES (9, 'peak', 4)",
            "INSERT INTO wm_system_values_v VALUES ('web.reporting.trending.min_datapoints', '5')");
        WmForecastingApiDAO dao = new WmForecastingApiDAO();
        // A limit with a row comes back as a Float; a missing one is null from the DAO and -1 from
        // the helper.
        assertEquals(Float.valueOf(75.5f), dao.getKCILimitValue(conn, "load", "Cell", "max"));
        assertNull(dao.getKCILimitValue(conn, "load", "Cell", "min"));
        assertEquals(75.5f, WmSystemCapacityPlanningHelper.getFieldLimits(conn, "Cell", "load", "max"), 0);
        assertEquals(-1f, WmSystemCapacityPlanningHelper.getFieldLimits(conn, "Cell", "load", "min"), 0);
        // The proxy records every Statement the helper creates, so the test can check the first
        // one is closed once getFieldLimits returns.
        final List<Statement> calls = new ArrayList<Statement>();
        Connection spy = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
            (p, m, a) -> { Object r = m.invoke(conn, a); if (r instanceof Statement) calls.add((Statement) r); return r; });
        WmSystemCapacityPlanningHelper.getFieldLimits(spy, "Cell", "load", "max");
        assertTrue(calls.get(0).isClosed());
        assertEquals(9, dao.getBusyHourId(conn, "Cluster", "peak"));
        // An unknown busy-hour name gives 0.
        assertEquals(0, dao.getBusyHourId(conn, "Cluster", "night"));
        assertEquals(5, dao.getDefaultMinimumDatapoints(conn));
        OracleStandIn.execute(conn, "UPDATE wm_system_values_v SET value = '1'");
        // A stored 1 comes back as 10, while 5 above was returned as stored.
        assertEquals(10, dao.getDefaultMinimumDatapoints(conn));
        conn.close();
    }

    @Test
    public void makesRegressionIds() throws Exception {
        Connection conn = OracleStandIn.open();
        OracleStandIn.execute(conn, "INSERT INTO rg_syscap_field_limit VALUES ('Cell', 'load', 'max', 75)");
        WmExpFactory factory = new WmExpFactory(new MockDictionary(new String[] {"SuperEntity", "Cell"}));
        WmExpNode cpu = factory.make("Cell", "\"cpu\"").expression();
        WmExpNode avg = factory.make("Cell", "\"avg\"").expression();
        WmExpNode kci = factory.make("Cell", "getKCILimit(\"Cell\", \"load\", \"max\")").expression();
        WmExpNode none = factory.make("Cell", "getKCILimit(\"Cell\", \"load\", \"min\")").expression();
        // Nodes are upper-cased and joined by dashes; a getKCILimit call with a stored limit
        // becomes the value, 75.0, one without a row keeps its call text with commas turned to
        // dashes and quotes dropped, and a null last node adds nothing.
        assertEquals("CPU-AVG-CPU-AVG-75.0-CPU",
            WmForecastingFunctionHelper.makeRegressionID(conn, cpu, avg, cpu, avg, kci, cpu));
        assertEquals("CPU-AVG-CPU-AVG-GETKCILIMIT(CELL-LOAD-MIN)",
            WmForecastingFunctionHelper.makeRegressionID(conn, cpu, avg, cpu, avg, none, null));
        WmExpTreeNode t = new WmExpTreeNode("'x'");
        // Without a connection, quoted tree-node text loses its quotes and the raw getFieldLimit
        // call stays as upper-cased text.
        assertEquals("X-X-X-X-RG_SYSCAP_UTIL.GETFIELDLIMIT(A-B-C)", WmForecastingFunctionHelper.makeRegressionID(
            t, t, t, t, new WmExpTreeNode("rg_syscap_util.getFieldLimit('a','b','c')"), null));
        conn.close();
    }
}
