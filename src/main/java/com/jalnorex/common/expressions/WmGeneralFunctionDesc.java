package com.jalnorex.common.expressions;

/**
 * Describes a function that the database defines: the name expressions call it by, the SQL
 * function it is written as, its return type, its argument limits, and whether it always gives
 * the same result for the same arguments.
 */
public class WmGeneralFunctionDesc
{
    private String _name;
    private String _sqlName;
    private WmExpNodeType _returnType;
    private int _minArgs;
    private int _optArgs;
    private boolean _deterministic;

    public WmGeneralFunctionDesc( String name, String sqlName, WmExpNodeType returnType, int minArgs, int optArgs )
    {
        this( name, sqlName, returnType, minArgs, optArgs, false );
    }

    public WmGeneralFunctionDesc( String name, String sqlName, WmExpNodeType returnType, int minArgs, int optArgs,
                                  boolean deterministic )
    {
        _name = name;
        _sqlName = sqlName;
        _returnType = returnType;
        _minArgs = minArgs;
        _optArgs = optArgs;
        _deterministic = deterministic;
    }

    public String getName() { return _name; }

    /**
     * the SQL function a writer writes the call as.
     */
    public String getSqlName() { return _sqlName; }

    public WmExpNodeType returnType() { return _returnType; }

    public int getMinArgs() { return _minArgs; }

    public int getOptArgs() { return _optArgs; }

    public boolean isDeterministic() { return _deterministic; }
}
