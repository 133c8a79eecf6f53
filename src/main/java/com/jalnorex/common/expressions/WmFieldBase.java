package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * Base of the dictionary's fields: a named field of an entity with an aggregation type. The base
 * field is not calculated, has no table, column or SQL of its own, and writes itself as a field.
 */
public abstract class WmFieldBase implements WmField {

    /**
     * ctor
     *
     * @param name
     * @param ein the entity the field belongs to
     * @param agr
     */
    public WmFieldBase(String name, WmEntity ein, AggregationType agr)
    {
        _name = name;
        _entity = ein;
        _aggregation = agr;
    }

    public String fieldName()
    {
        return (_name);
    }

    public WmEntity entity()
    {
        return (_entity);
    }

    public String entityName()
    {
        return (_entity.entityName());
    }

    public String descriptiveString()
    {
        return (entityName() + "." + _name);
    }

    public void visitChildren(WmExpressionVisitor visitor) throws Exception
    {
    }

    public boolean isTimeSeries()
    {
        return (false);
    }

    public AggregationType aggregationType()
    {
        return (_aggregation);
    }

    /**
     * a field that is not calculated carries its own aggregation.
     */
    public AggregationType emitsAggrType()
    {
        return (_aggregation);
    }

    public String sqlExpression()
    {
        return (null);
    }

    public String tableColumn()
    {
        return (null);
    }

    public int frequencyId()
    {
        return (0);
    }

    public String tableName()
    {
        return (null);
    }

    public WmTable getTable()
    {
        return (null);
    }

    public boolean isCalc()
    {
        return (false);
    }

    public boolean isNChar()
    {
        return (false);
    }

    public boolean isProtected()
    {
        return (false);
    }

    public boolean isProtectStart()
    {
        return (false);
    }

    public WmProtectInfo getProtectInfo()
    {
        return (null);
    }

    public void analyze(WmExpStack stack) throws WmDictionaryException
    {
    }

    /**
     * a field that is not calculated leaves warping to the node that holds it.
     */
    public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
    {
        return (null);
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception
    {
        return (writer.field(this, getProtectInfo()));
    }

    public WmExpNodeType getDataType()
    {
        return (WmExpNodeType.UNKNOWN);
    }

    /**
     * the name of the field.
     */
    String _name;

    /**
     * the entity the field belongs to.
     */
    WmEntity _entity;

    /**
     * how the field's values aggregate.
     */
    AggregationType _aggregation;
}
