package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * A field of an entity: where its values come from (a table column, an SQL expression, a
 * calculation), how they aggregate, and how the field analyzes, warps and writes itself.
 */
public interface WmField
{
    public String fieldName();

    public WmEntity entity();

    public String entityName();

    public String descriptiveString();

    /**
     * visits what the field is calculated from, if anything.
     */
    public void visitChildren( WmExpressionVisitor visitor ) throws Exception;

    public boolean isTimeSeries();

    /**
     * how values of the field aggregate across entities and time.
     */
    public AggregationType aggregationType();

    /**
     * the aggregation the field's values carry out of it; null when its parts aggregate
     * each by their own.
     */
    public AggregationType emitsAggrType();

    public String sqlExpression();

    public String tableColumn();

    public int frequencyId();

    public String tableName();

    public WmTable getTable();

    public boolean isCalc();

    public boolean isNChar();

    public boolean isProtected();

    public boolean isProtectStart();

    public WmProtectInfo getProtectInfo();

    public void analyze( WmExpStack stack ) throws WmDictionaryException;

    /**
     * returns the field warped as WmExpNode.warp does; null when the field leaves it to the
     * node holding it.
     */
    public WmExpNode warp( WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo ) throws Exception;

    public WmExpWriterNode write( WmExpWriter writer ) throws Exception;

    public WmExpNodeType getDataType();
}
