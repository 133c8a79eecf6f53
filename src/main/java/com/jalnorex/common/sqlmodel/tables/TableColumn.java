/*
 * Column of a table that takes a unique id from a shared generator when built, with a changeable
 * name and a link to its owning table. Clone makes a shallow copy that keeps the same id and table
 * reference.
 */
package com.jalnorex.common.sqlmodel.tables;

import com.jalnorex.common.sqlmodel.properties.PropertyId;
import com.jalnorex.common.sqlmodel.properties.PropertyName;
import com.jalnorex.common.sqlmodel.util.IdHelper;

class TableColumn implements Cloneable, PropertyName, PropertyId
{
	int _id;
	String _name;
	Table _table;
	
	public TableColumn(String name, Table table)
	{
		_id = IdHelper.nextId();
		_name = name;
		_table = table;
	}
	
	public Object clone()
	{
		try {
			return super.clone();
		} catch(CloneNotSupportedException ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	public int getId()
	{
		return _id;
	}
	public String getName()
	{
		return _name;
	}
	public void setName(String name)
	{
		_name = name;
	}
	public boolean checkTable(Table table)
	{
		// Compares table ids rather than references. A null argument or a null owning table throws
		// here.
		return (_table.getId() == table.getId());
	}
	public Table getTable()
	{
		return _table;
	}
	public void setTable(Table table)
	{
		_table = table;
	}
}
