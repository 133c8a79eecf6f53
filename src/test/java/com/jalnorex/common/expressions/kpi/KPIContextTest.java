/*
 * Checks how a DAKPIContext builds its type names from a KPI name, a data kind and a statistics
 * type, and that the copy constructor keeps both names. It also checks that a report definition
 * keeps one context per KPI name, the last one added.
 */
package com.jalnorex.common.expressions.kpi;

import static org.junit.Assert.*;

import org.junit.Test;

public class KPIContextTest {

    @Test
    public void typeNamesOfContextAndCopy() {
        DAKPIContext context = new DAKPIContext("X", "Raw data", "Percentile and Interval");
        // The KPI type name is the KPI name followed by the type name, and the type name joins
        // "_Avail", the data kind and the statistics type with underscores.
        assertEquals("X_Avail_Raw data_Percentile and Interval", context.getKPITypeName());
        // Asking a second time returns the same name.
        assertEquals("X_Avail_Raw data_Percentile and Interval", context.getKPITypeName());
        assertEquals("_Avail_Raw data_Percentile and Interval", context.getTypeName());
        // The flags follow the words in the strings: "Raw data" sets raw, and "Percentile and
        // Interval" sets percentile and interval but not statistics.
        assertTrue(context.isRaw() && context.hasPercentile() && context.hasInterval() && !context.isStatistics());

        DAKPIContext copy = new DAKPIContext(context);
        assertEquals(context.getTypeName(), copy.getTypeName());
        assertEquals(context.getKPITypeName(), copy.getKPITypeName());

        // without a statistics type the name stays plain
        assertEquals("Y", new DAKPIContext("Y", "statistics", null).getKPITypeName());
    }

    @Test
    public void reportDefinitionHoldsOneContextPerKPI() {
        ReportDefinitionContext report = new ReportDefinitionContext();
        report.addReportKpiContext("X", new GenericKPIContext("X", 3, "x + 1", "calc", "float", "sum", 9));
        KPIContext da = new DAKPIContext("X", "statistics", "interval");
        report.addReportKpiContext("X", da);
        // A second context under the same KPI name replaces the first, and a name never added
        // gives null.
        assertSame(da, report.getReportKpiContext("X"));
        assertNull(report.getReportKpiContext("Y"));
    }
}
