package com.jalnorex.common.expressions;

/**
 * Helpers for warping.
 */
public class WmWarpAssistant
{
    /**
     * returns a new chain: a copy of first followed by a copy of second. Either may be null.
     */
    public static WmExpIdentifier append( WmExpIdentifier first, WmExpIdentifier second )
    {
        if ( first == null )
            return ( second == null ) ? null : (WmExpIdentifier) second.clone();
        WmExpIdentifier result = (WmExpIdentifier) first.clone();
        result.append( second );
        return result;
    }
}
