package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.exception.WmFieldNotFoundException;
import com.jalnorex.common.expressions.exception.WmRecursiveCalcException;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * The context of an analysis: the dictionary names are resolved in, and the stack of entities
 * entered, the context entity at the bottom and the entity a relation leads to on top.
 */
public class WmExpStack
{
    protected WmExpDictionary _dictionary;
    protected Stack<WmEntity> _stack = new Stack<WmEntity>();

    /**
     * fields whose analysis is under way, so a field reached again through itself is refused.
     */
    private Set<WmField> _analyzing = new HashSet<WmField>();

    public WmExpStack( WmExpDictionary dictionary, WmEntity start )
    {
        _dictionary = dictionary;
        _stack.push( start );
    }

    public WmExpDictionary getDictionary()
    {
        return _dictionary;
    }

    public WmEntity peek()
    {
        return _stack.peek();
    }

    public void push( WmEntity entity )
    {
        _stack.push( entity );
    }

    public WmEntity pop()
    {
        return _stack.pop();
    }

    /**
     * the entity the named relation leads to from the current entity; null when there is
     * no such relation.
     */
    public WmEntity follow( String relationName ) throws WmDictionaryException
    {
        return _dictionary.findRelatedEntity( peek(), relationName );
    }

    /**
     * the named field of the current entity; null when it has none. Other dictionary
     * errors, such as a calc that uses itself, are thrown.
     */
    public WmField findAttribute( String fieldName ) throws WmDictionaryException
    {
        try
        {
            return _dictionary.findField( peek(), fieldName );
        }
        catch ( WmFieldNotFoundException e )
        {
            return null;
        }
    }

    public WmField findKPIGroup( String name ) throws WmDictionaryException
    {
        WmField field = _dictionary.findKPIGroupFieldUnchecked( peek(), name );
        if ( field == null )
            throw new WmFieldNotFoundException( peek(), name );
        return field;
    }

    public WmField findKPI( String name ) throws WmDictionaryException
    {
        WmField field = _dictionary.findKPIFieldUnchecked( peek(), name );
        if ( field == null )
            throw new WmFieldNotFoundException( peek(), name );
        return field;
    }

    /**
     * marks the field as under analysis until endAnalysis; a field already under analysis
     * uses itself and is refused.
     */
    public void startAnalysis( WmField field ) throws WmDictionaryException
    {
        if ( !_analyzing.add( field ) )
            throw new WmRecursiveCalcException( field.entityName(), field.fieldName() );
    }

    public void endAnalysis( WmField field )
    {
        _analyzing.remove( field );
    }
}
