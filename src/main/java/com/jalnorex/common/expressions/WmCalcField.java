package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.visitor.ExpressionVisitorTemplate;
import com.jalnorex.common.expressions.visitor.WmExpressionVisitor;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * field calculated by an expression over other fields. The dictionary parses the source text once
 * and sets the analyzed expression; the field then types, warps and writes itself through it.
 */
public class WmCalcField extends WmFieldBase implements ExpressionVisitorTemplate {

    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param source the expression text
     * @param agr
     */
    public WmCalcField(String name, WmEntity ein, String source, AggregationType agr)
    {
        this(name, ein, source, agr, 0);
    }

    /**
     * ctor for a calc defined for one vendor.
     *
     * @param vendor the vendor id; 0 for none
     */
    public WmCalcField(String name, WmEntity ein, String source, AggregationType agr, int vendor)
    {
        super(name, ein, agr);
        _source = source;
        _vendor = vendor;
    }

    public String getSource()
    {
        return (_source);
    }

    public WmExpNode getExpression()
    {
        return (_expression);
    }

    public void setExpression(WmExpNode expression)
    {
        _expression = expression;
    }

    public int getVendor()
    {
        return (_vendor);
    }

    public boolean isCalc()
    {
        return (true);
    }

    /**
     * whether the source is a user defined calc, parsed with [entity]![field] references.
     */
    public boolean isUDC()
    {
        return (false);
    }

    /**
     * the parts of a calc aggregate each by their own type, so the calc carries none out.
     */
    public AggregationType emitsAggrType()
    {
        return (null);
    }

    public WmExpNodeType getDataType()
    {
        return (null == _expression ? WmExpNodeType.UNKNOWN : _expression.returnType());
    }

    public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
    {
        return (_expression.warp(aggregator, relation, filter, protectInfo));
    }

    public WmExpWriterNode write(WmExpWriter writer) throws Exception
    {
        return (_expression.write(writer));
    }

    public void visitChildren(WmExpressionVisitor visitor) throws Exception
    {
        visitor.visit(_expression);
    }

    public Object[] visitTemplate()
    {
        return (new Object[] { _expression });
    }

    /**
     * the expression text.
     */
    String _source;

    /**
     * the analyzed expression; null until the dictionary sets it.
     */
    WmExpNode _expression;

    /**
     * the vendor the calc is defined for; 0 for none.
     */
    int _vendor;
}
