package com.jalnorex.common.expressions;

import java.util.ArrayList;

/**
 * A sequence of entities in which each neighbouring pair is joined by a relation, such as the
 * path from one entity to another.
 */
public class WmEntityPairSequence extends ArrayList<WmEntity>
{
    private static final long serialVersionUID = 1L;

    public void prepend( WmEntity entity )
    {
        add( 0, entity );
    }

    public void append( WmEntity entity )
    {
        add( entity );
    }

    /**
     * whether each neighbouring pair is joined by a relation, in either direction.
     */
    public boolean validate()
    {
        for ( int i = 1; i < size(); i++ )
        {
            WmEntity a = get( i - 1 );
            WmEntity b = get( i );
            if ( a.findRelation( b.entityName() ) == null && b.findRelation( a.entityName() ) == null )
                return false;
        }
        return true;
    }
}
