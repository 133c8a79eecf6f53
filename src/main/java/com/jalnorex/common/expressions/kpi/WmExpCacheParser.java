/*
 * Writes expression nodes out as text and resolves field references in such text, using the entity
 * stack and dictionary inherited from WmExpStack. Printing goes through append, appendGroup,
 * appendKPI and appendCounter into one shared buffer that getExpression hands out and clears. KPI
 * and group references are written as {^name} or {*name}, the same markers getAttribute strips and
 * dispatches on when names are read back. Name lookups try the current entity's fields, KPI groups
 * and KPIs, then the same names prefixed with the parsed name's vendor and prefix. Calculated
 * fields are parsed once, cached on the field and cloned per use.
 */
package com.jalnorex.common.expressions.kpi;

import com.jalnorex.common.exception.LocalizedRuntimeException;
import com.jalnorex.common.expressions.WmCalcField;
import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpDictionary;
import com.jalnorex.common.expressions.WmExpFactory;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.WmGroupField;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.WmStoredField;
import com.jalnorex.common.expressions.exception.WmFieldNotFoundException;
import com.jalnorex.common.logging.LogHelper;

import java.util.Stack;

import org.apache.log4j.Logger;

public class WmExpCacheParser extends WmExpStack
{
    /**
     * Vendor id for appendGroup; the default 0 makes every group print by its own name with the *
     * marker.
     */
    private int currentVendor;
    /**
     * Accumulates the expression text; getExpression and resetExpression replace it with an empty
     * buffer.
     */
    private StringBuffer appender = new StringBuffer();
    private KPIParsedName parsedName;
    private static final Logger trace = LogHelper.getLogger(WmExpCacheParser.class);
    /**
     * Entities pushed and popped by callers; only this class's three aggregated-entity methods
     * touch it.
     */
    private final Stack aggregated = new Stack();
    private boolean overrideCounterAggregator;

    public WmExpCacheParser(WmExpDictionary dictionary, WmEntity start, KPIParsedName parsedName) {
        super(dictionary, start);
        this.parsedName = parsedName;
    }

    public void resetExpression()
    {
        appender = new StringBuffer();
    }

    public int getCurrentVendor()
    {
        return currentVendor;
    }

    public void setCurrentVendor(int currentVendor)
    {
        this.currentVendor = currentVendor;
    }

    /**
     * A null argument throws NullPointerException from toString.
     */
    public void append(Object object)
    {
        appender.append(object.toString());
    }

    /**
     * Nodes and identifiers are passed this parser to print into instead of having their toString
     * appended; anything else is appended as text.
     */
    public void append(Object elements[])
    {
        for(int i = 0; i < elements.length; i++)
            if(elements[i] instanceof WmExpNode)
            {
                WmExpNode exp = (WmExpNode)elements[i];
                exp.print(this);
            } else
            if(elements[i] instanceof WmIdentifier)
            {
                WmIdentifier exp = (WmIdentifier)elements[i];
                exp.print(this);
            } else
            {
                appender.append(elements[i].toString());
            }

    }

    public void appendGroup(WmGroupField group)
    {
        // The group is written as vendor-specific only when it belongs to the bottom entity of the
        // stack and a vendor is set. Example: vendor 5 and getCalc(5) named "X" gives "{^X}";
        // otherwise a group "G" gives "{*G}".
        if(group.entity().entityId() == _stack.get(0).entityId() && currentVendor != 0)
        {
            appender.append("{^");
            appender.append(group.getCalc(currentVendor).fieldName());
            appender.append("}");
            return;
        } else
        {
            appender.append("{*");
            appender.append(group.fieldName());
            appender.append("}");
            return;
        }
    }

    public void appendKPI(WmCalcField calc)
    {
        // A vendor-specific calc, or one on the bottom stack entity, gets the ^ marker that
        // getAttribute resolves through findKPI; any other calc gets *, resolved through
        // findKPIGroup.
        if(calc.getVendor() != 0 || calc.entity().entityId() == _stack.get(0).entityId())
        {
            appender.append("{^");
            appender.append(calc.fieldName());
            appender.append("}");
        } else
        {
            appender.append("{*");
            appender.append(calc.fieldName());
            appender.append("}");
        }
    }

    public void appendCounter(WmStoredField field)
    {
        // Names starting with '&' are wrapped in braces, others written bare; an empty name throws
        // StringIndexOutOfBoundsException here.
        if(field.fieldName().charAt(0) == '&')
        {
            appender.append("{");
            appender.append(field.fieldName());
            appender.append("}");
        } else
        {
            appender.append(field.fieldName());
        }
    }

    /**
     * Lookups all run against the entity on top of the stack. Example: vendor "V" and field "load"
     * tries "load" as field, group and KPI, then "V.load" as group and KPI, then the prefix form.
     */
    public WmField findAttribute(String fieldName)
        throws WmDictionaryException
    {
        WmField ret = _dictionary.findFieldUnchecked(peek().entityName(), fieldName);
        if(ret != null)
            return ret;
        ret = _dictionary.findKPIGroupFieldUnchecked(peek(), fieldName);
        if(ret != null)
            return ret;
        ret = _dictionary.findKPIFieldUnchecked(peek(), fieldName);
        if(ret != null)
            return ret;
        if(parsedName.vendor != null)
        {
            String name = (new StringBuffer()).append(parsedName.vendor).append(".").append(fieldName).toString();
            ret = _dictionary.findKPIGroupFieldUnchecked(peek(), name);
            if(ret != null)
                return ret;
            ret = _dictionary.findKPIFieldUnchecked(peek(), name);
            if(ret != null)
                return ret;
        }
        if(parsedName.prefix != null)
        {
            String name = (new StringBuffer()).append(parsedName.prefix).append(".").append(fieldName).toString();
            ret = _dictionary.findKPIGroupFieldUnchecked(peek(), name);
            if(ret != null)
                return ret;
            ret = _dictionary.findKPIFieldUnchecked(peek(), name);
            if(ret != null)
                return ret;
        }
        // Null here, since every successful lookup has already returned.
        return ret;
    }

    /**
     * Clearing the buffer lets the next expression start empty without a separate resetExpression
     * call.
     */
    public String getExpression()
    {
        String ret = appender.toString();
        appender = new StringBuffer();
        return ret;
    }

    /**
     * Same search order as findAttribute, but a miss throws instead of returning null.
     */
    public WmField findComposedAttribute(String fieldName)
        throws WmDictionaryException
    {
        WmField ret = _dictionary.findFieldUnchecked(peek().entityName(), fieldName);
        if(ret != null)
            return ret;
        ret = _dictionary.findKPIGroupFieldUnchecked(peek(), fieldName);
        if(ret != null)
            return ret;
        ret = _dictionary.findKPIFieldUnchecked(peek(), fieldName);
        if(ret != null)
            return ret;
        if(parsedName.vendor != null)
        {
            String name = (new StringBuffer()).append(parsedName.vendor).append(".").append(fieldName).toString();
            ret = _dictionary.findKPIGroupFieldUnchecked(peek(), name);
            if(ret != null)
                return ret;
            ret = _dictionary.findKPIFieldUnchecked(peek(), name);
            if(ret != null)
                return ret;
        }
        if(parsedName.prefix != null)
        {
            String name = (new StringBuffer()).append(parsedName.prefix).append(".").append(fieldName).toString();
            ret = _dictionary.findKPIGroupFieldUnchecked(peek(), name);
            if(ret != null)
                return ret;
            ret = _dictionary.findKPIFieldUnchecked(peek(), name);
            if(ret != null)
                return ret;
        }
        // Reaching this point means every lookup failed, so the exception is thrown.
        if(ret == null)
            throw new WmFieldNotFoundException(peek(), fieldName);
        else
            return ret;
    }

    public boolean isPartialAnalysis()
    {
        return true;
    }

    public WmEntity peekAggregatedEntity()
    {
        if(aggregated.size() == 0)
            return null;
        else
            return (WmEntity)aggregated.peek();
    }

    public void pushAggregatedEntity(WmEntity entity)
    {
        aggregated.push(entity);
    }

    /**
     * Throws EmptyStackException if nothing was pushed.
     */
    public void popAggregatedEntity()
    {
        aggregated.pop();
    }

    /**
     * The field must be a WmCalcField or the cast throws. The source is parsed only when no
     * expression is cached; dictionary errors are logged and rethrown unchecked with the same key
     * and arguments, leaving the cache empty.
     */
    public WmExpNode parseCalc(WmField field)
    {
        WmCalcField calc = (WmCalcField)field;
        WmExpNode expr = calc.getExpression();
        if(expr == null)
        {
            try
            {
                WmExpFactory factory = new WmExpFactory(_dictionary);
                expr = factory.parse(field.entity(), calc.getSource(), calc.isUDC());
            }
            catch(WmDictionaryException ex)
            {
                trace.error(ex);
                throw new LocalizedRuntimeException(ex.getKey(), ex.getArguments());
            }
            calc.setExpression(expr);
        }
        // Callers get a clone rather than the cached node stored on the field.
        return (WmExpNode)expr.clone();
    }

    /**
     * Only logs; the exception is not rethrown.
     */
    public void error(Exception ex)
    {
        trace.error(ex);
    }

    public WmField getAttribute(String name)
    {
        // Example: "{^cpu}" becomes "^cpu" and goes to findKPI("cpu"); "{&x}" becomes "&x" and
        // falls through to findAttribute. An empty name throws StringIndexOutOfBoundsException.
        if(name.charAt(0) == '{' && name.charAt(name.length() - 1) == '}')
            name = name.substring(1, name.length() - 1);
        try
        {
            switch(name.charAt(0))
            {
            case '*':
                return findKPIGroup(name.substring(1));

            case '^':
                return findKPI(name.substring(1));
            }
            return findAttribute(name);
        }
        catch(WmDictionaryException ex)
        {
            trace.error(ex);
            throw new LocalizedRuntimeException(ex.getKey(), ex.getArguments());
        }
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public boolean isOverrideCounterAggregator()
    {
        return overrideCounterAggregator;
    }

    public void setOverrideCounterAggregator(boolean overrideCounterAggregator)
    {
        this.overrideCounterAggregator = overrideCounterAggregator;
    }
}
