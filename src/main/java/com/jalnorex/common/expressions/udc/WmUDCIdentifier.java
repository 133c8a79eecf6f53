package com.jalnorex.common.expressions.udc;

/**
 * A user defined calc's reference [entity]![peg] to the field peg of the entity.
 */
public class WmUDCIdentifier implements Cloneable {

	private String _entity;
	private String _peg;

	public WmUDCIdentifier(String entity, String peg) {
		_entity = entity;
		_peg = peg;
	}

	public String getEntity() {
		return _entity;
	}

	public String getPeg() {
		return _peg;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
