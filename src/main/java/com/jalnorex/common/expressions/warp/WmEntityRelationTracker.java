/*
 * Builds the chain of entities from one entity to another in the entity hierarchy, stored in the
 * inherited pair sequence, and classifies it. The constructor computes the chain at once. A chain
 * can run up to an ancestor, down from the start entity, or up to a common ancestor and back down
 * (a bridge). makeIdentifier turns the chain into linked identifiers. getRelationString joins the
 * entity names with dots and caches the result until prepend or append clears it.
 */
package com.jalnorex.common.expressions.warp;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmEntityPairSequence;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.exception.WmNoCommonAncestorException;

import java.util.Stack;
import java.util.Vector;

public class WmEntityRelationTracker extends WmEntityPairSequence {

	protected String _relationString;
	protected boolean _oneToMany;
	protected boolean _bridge;
	protected boolean _simple;
	
	protected WmEntity _fromEntity;
	protected WmEntity _toEntity;
	
		
	public WmEntityRelationTracker(WmEntity from, WmEntity to) throws WmDictionaryException {
		_fromEntity = from;
		_toEntity = to;
		// The start entity itself is never added to the chain; the target entity is always the
		// last element when the two differ.
		buildRelation();
	}
	
	public boolean isOneToMany() { return _oneToMany; }				
	public boolean isBridge() { return _bridge; }				
	public boolean isSimple() { return _simple; }
	
	public WmEntity fromEntity() { return _fromEntity; }
	public WmEntity toEntity() { return _toEntity; }
	
	/**
	 * Clearing the cached string first keeps getRelationString in step with the changed chain.
	 */
	public void prepend(WmEntity e) { 
		_relationString = null;
		super.prepend(e); 
	}
	
	public void append(WmEntity e) { 
		_relationString = null;
		super.append(e); 
	}
	
	/**
	 * Links one identifier per chain entity through setNext, head first; an empty chain (same
	 * entity) gives null.
	 */
	public WmExpIdentifier makeIdentifier() {
		WmExpIdentifier result = null;
				
		WmExpIdentifier id = null;		
		for (int i = 0; i < this.size(); ++i) {
			WmExpIdentifier a = new WmExpIdentifier(get(i).entityName(),null,null);
			if (id != null) 
				id.setNext(a);
			else 
				result = a;
			id = a;						
		}
		
		return result;
	}
	
	public String getRelationString() {
		// Example: chain R, B, C gives "R.B.C"; an empty chain gives the empty string.
		if (_relationString == null) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < this.size(); ++i) {				
				if (i != 0) buf.append(".");
				buf.append(this.get(i).entityName());
			}
			_relationString = buf.toString();			
		}
		return _relationString;
	}
	
	protected void buildRelation() throws WmDictionaryException {
		this.clear();
		_relationString = null;
		_oneToMany = false;
		_bridge = false;
		_simple = true;
		
		// When both entities are the same, the chain stays empty and only _simple is true.
		if (_toEntity != _fromEntity) {
			_simple = false;
			_oneToMany = true;
				
			// Walks up from the start entity toward the target with getParent(target), appending
			// each step, so the chain ends at the target.
			if (_fromEntity.isAncestor(_toEntity)) {
				WmEntity from = _fromEntity;
				WmEntity parent = null;
				
				while (from != _toEntity) {
					parent = from.getParent(_toEntity);
					from = parent;
					append(from);
				}
				
			}					
			else {
				Stack since_parent = new Stack();
				Vector to_parent = null;
				WmEntity parent = _fromEntity;
				
				// The common-ancestor search is skipped when _toEntity.isAncestor(_fromEntity)
				// holds; the start entity then serves as the turning point.
				if (!_toEntity.isAncestor(_fromEntity)) {
					parent = _fromEntity.commonAncestor(_toEntity);
					if (parent == null) {
						// Entities with no common ancestor cannot be related, so construction
						// fails.
						throw new WmNoCommonAncestorException(_fromEntity.entityName(),_toEntity.entityName());
					} else {
						_bridge = true;
						to_parent = new Vector();
						WmEntity from = _fromEntity.getParent(parent);
						while ((from != null) && (from != parent)) {
							to_parent.add(from);
							from = from.getParent(parent);
						}
						// The upward part lists the start entity's ancestors up to and including
						// the common ancestor, without the start entity itself.
						to_parent.add(parent);
					}
				}
				since_parent.push(_toEntity);
				// Pushing the target and then each parent below the turning point means popping
				// yields them top-down.
				WmEntity to = _toEntity.getParent(parent);
				
				while (to!=parent) {
					since_parent.push(to);
					to = to.getParent(parent);
				}
				
				if (to_parent != null) {
					for (int i = 0; i < to_parent.size(); ++i) {
						append((WmEntity)to_parent.get(i));
					}
				}
				
				// Example: start A under R, target C under B under R: upward [R], stack pops B
				// then C, giving R, B, C.
				while (!since_parent.empty())
					append((WmEntity)since_parent.pop());
			}
		}
		
		// validate is inherited; a chain it rejects raises IllegalStateException.
		if (!validate()) {
			throw new IllegalStateException("Bad Tree");
		}		
	}
	
	
}
