package com.jalnorex.common.expressions.function.forecasting;

import com.jalnorex.common.expressions.WmUDCField;
import com.jalnorex.common.expressions.function.WmExpTrendingFunctionNode;

import java.util.HashMap;

/**
 * Class that maintains a map of fields to trending function
 * 
 * @see WmExpTrendingFunctionNode
 */
public class WmForecastingFunctionNodeMap {
	/**
	 * Key is the entity name and field name of the field, joined by ".".
	 */
	private HashMap<String, WmExpTrendingFunctionNode> _map = new HashMap<String, WmExpTrendingFunctionNode>();

	/**
	 * Puts an entry into the map with the UDCField as key
	 */
	public void putParsedForecastingUDC(WmUDCField udcField,
			WmExpTrendingFunctionNode node) {
		// For example, entity "E" and field "F" give the key "E.F". A later put for the same field
		// replaces the earlier node, and names containing "." can yield the same key for different
		// fields.
		_map.put(udcField.entityName() + "." + udcField.fieldName(), node);
	}

	/**
	 * Retrieves the node associated with a particular udcField.
	 * 
	 * @return WmExpTrendingFunctionNode associated with a udcField
	 */
	public WmExpTrendingFunctionNode getParsedForecastingUDC(WmUDCField udcField) {
		// Returns null when no node was stored for this field.
		return _map.get(udcField.entityName() + "." + udcField.fieldName());
	}

	/**
	 * Retrieves the size of the map
	 * 
	 * @return int size of the map
	 */
	public int size() {
		return _map.size();
	}
}
