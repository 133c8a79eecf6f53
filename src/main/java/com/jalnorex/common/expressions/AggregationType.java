package com.jalnorex.common.expressions;

/**
 * How the values of a field aggregate: the function that combines them over time, the one that
 * combines them across elements of an entity, and the vector function that combines several
 * sources of one value. A two-word name such as sumsum states the time and the element
 * aggregation apart.
 */
public final class AggregationType
{
    public static final AggregationType sum = new AggregationType( "sum", "sum", "sum", "vsum" );
    public static final AggregationType avg = new AggregationType( "avg", "avg", "avg", "vmean" );
    public static final AggregationType min = new AggregationType( "min", "min", "min", "vmin" );
    public static final AggregationType max = new AggregationType( "max", "max", "max", "vmax" );
    /**
     * a label: any one value stands for all, and the first non-null source is taken.
     */
    public static final AggregationType lbl = new AggregationType( "lbl", "max", "max", "coalesce" );
    public static final AggregationType sumsum = new AggregationType( "sumsum", "sum", "sum", "vsum" );
    public static final AggregationType maxmax = new AggregationType( "maxmax", "max", "max", "vmax" );

    private static final AggregationType[] ALL = { sum, avg, min, max, lbl, sumsum, maxmax };

    private String _name;
    private String _time;
    private String _element;
    private String _coalesce;

    private AggregationType( String name, String time, String element, String coalesce )
    {
        _name = name;
        _time = time;
        _element = element;
        _coalesce = coalesce;
    }

    /**
     * the type named, in any case; null for null or an unknown name.
     */
    public static AggregationType makeByName( String name )
    {
        for ( int i = 0; name != null && i < ALL.length; i++ )
        {
            if ( ALL[i]._name.equalsIgnoreCase( name.trim() ) )
                return ALL[i];
        }
        return null;
    }

    /**
     * the type of a dictionary's aggregator column; a missing or unknown value is a sum.
     */
    public static AggregationType make( String aggregator )
    {
        AggregationType type = makeByName( aggregator );
        return ( type == null ? sum : type );
    }

    /**
     * the aggregation function over time.
     */
    public String time() { return _time; }

    /**
     * the aggregation function across elements.
     */
    public String element() { return _element; }

    /**
     * the vector function that combines several sources of one value.
     */
    public String coalesce() { return _coalesce; }

    public String toString() { return _name; }
}
