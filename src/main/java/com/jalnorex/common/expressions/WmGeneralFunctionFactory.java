package com.jalnorex.common.expressions;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Makes the function nodes of the functions the database defines. The descriptions are read once
 * with sqlFunctionAll and kept by name, looked up in any case.
 */
public class WmGeneralFunctionFactory
{
    private Map<String, WmGeneralFunctionDesc> _functions = new HashMap<String, WmGeneralFunctionDesc>();

    /**
     * the query for all functions; its columns are the ones addResult reads, in order.
     */
    public String sqlFunctionAll()
    {
        return "SELECT function_name, sql_name, return_type, min_args, opt_args, is_deterministic \n" +
               "  FROM wmd_general_function";
    }

    /**
     * adds a description for each row: name, SQL name, return type code (I, F or S), minimum
     * and optional argument counts, and 'Y' for a deterministic function.
     */
    public void addResult( ResultSet rs ) throws SQLException
    {
        while ( rs.next() )
        {
            int col = 1;
            String name = rs.getString( col++ );
            String sqlName = rs.getString( col++ );
            WmExpNodeType type = WmExpNodeType.fromString( rs.getString( col++ ) );
            int minArgs = rs.getInt( col++ );
            int optArgs = rs.getInt( col++ );
            boolean deterministic = "Y".equals( rs.getString( col++ ) );
            _functions.put( name.toUpperCase(), new WmGeneralFunctionDesc( name, sqlName, type, minArgs, optArgs, deterministic ) );
        }
    }

    /**
     * a node calling the named function with the arguments; null for an unknown name.
     */
    public WmGeneralFunctionNode makeFunction( String name, Vector<WmExpNode> args )
    {
        WmGeneralFunctionDesc desc = _functions.get( name.toUpperCase() );
        return ( desc == null ) ? null : new WmGeneralFunctionNode( desc, args );
    }
}
