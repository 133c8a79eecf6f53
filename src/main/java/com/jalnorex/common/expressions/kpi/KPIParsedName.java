package com.jalnorex.common.expressions.kpi;

/**
 * The parts of a KPI's name that a KPI cache expression's names are looked up under: a KPI named
 * "x" is also tried as "vendor.x" and as "prefix.x". A part is null when the name has none.
 */
public class KPIParsedName
{
    public String vendor;
    public String prefix;

    public KPIParsedName(String vendor, String prefix)
    {
        this.vendor = vendor;
        this.prefix = prefix;
    }
}
