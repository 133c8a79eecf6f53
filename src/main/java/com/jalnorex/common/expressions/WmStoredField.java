package com.jalnorex.common.expressions;

import java.util.Collection;
import java.util.Collections;

/**
 * field stored in a table column.
 */
public class WmStoredField extends WmTableField {
    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param agr
     * @param tbl
     * @param columnName
     */
    public WmStoredField(String name, WmEntity ein, AggregationType agr, WmTable tbl, String columnName)
    {
        // Defaults to no file types (the empty list) and an UNKNOWN column type.
        this(name, ein, agr, tbl, columnName, null, WmExpNodeType.UNKNOWN);
    }

    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param agr
     * @param tbl
     * @param columnName
     * @param fil
     */
    public WmStoredField(String name, WmEntity ein, AggregationType agr, WmTable tbl, String columnName, Collection<String> fil)
    {
        this(name, ein, agr, tbl, columnName, fil, WmExpNodeType.UNKNOWN);
    }

    /**
     * ctor
     *
     * @param name
     * @param ein
     * @param agr
     * @param tbl
     * @param columnName
     * @param fil
     * @param colType
     */
    public WmStoredField(String name, WmEntity ein, AggregationType agr, WmTable tbl, String columnName, Collection<String> fil, WmExpNodeType colType)
    {
        super(name, ein, agr, tbl);
        _columnName = columnName;
        if (null != fil)
        { // null keeps the empty default
            // The caller's collection is stored as given, so later changes the caller makes to it
            // show through getFileTypes.
            _fileTypes = fil;
        }
        // Stored as given, including null.
        _dataType = colType;
    }

    /**
     * returns the column name of this attribute
     */
    public String getColumnName()
    {
        return (_columnName);
    }

    /**
     * returns the column of this attribute
     */
    public String tableColumn()
    {
        // Returns the same value as getColumnName.
        return (_columnName);
    }

    /**
     * returns the collection of file types that this field searches
     */
    public Collection<String> getFileTypes()
    {
        // Without a collection from the constructor, this is the immutable
        // Collections.emptyList(), so callers must not add to it.
        return (_fileTypes);
    }

    /**
     * returns the data type of the field
     */
    public WmExpNodeType getDataType()
    {
        return (_dataType);
    }

    /**
     * returns the indicator as to whether this
     * field contains nchar data
     */
    public boolean isNChar()
    {
        return (this._isNChar);
    }

    /**
     * setter to override/set the value of the isNChar property
     */
    public void setNChar(boolean isNChar)
    {
        this._isNChar = isNChar;
    }


    /**
     * whether the field contains nchar data.
     */
    boolean _isNChar = false;

    /**
     * column name for the attribute.
     */
    String _columnName;

    /**
     * the field type.
     */
    WmExpNodeType _dataType;

    /**
     * collection of file types that this field is associated with
     */
    Collection<String> _fileTypes = Collections.emptyList();
}
