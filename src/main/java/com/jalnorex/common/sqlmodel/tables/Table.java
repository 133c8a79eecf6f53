package com.jalnorex.common.sqlmodel.tables;

import com.jalnorex.common.sqlmodel.properties.PropertyId;
import com.jalnorex.common.sqlmodel.util.IdHelper;

/**
 * A table of the SQL model; its columns (TableColumn) compare tables by this id.
 */
public class Table implements PropertyId
{
	int _id;

	public Table()
	{
		_id = IdHelper.nextId();
	}

	public int getId()
	{
		return _id;
	}
}
