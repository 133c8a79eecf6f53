/*
 * Warps expressions like its parent, but parses focal expressions against a super entity rather
 * than the focal entity. That super entity is passed in or looked up by a fixed dictionary name.
 * wrapFieldExpression puts the focal entity at the front of the relation path, so the path reads
 * from the focal entity when parsed against the super entity.
 */
package com.jalnorex.common.expressions.warp;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpDictionary;
import com.jalnorex.common.expressions.WmExpression;

	public class WmSuperWarpExpression extends WmWarpExpression {

		WmEntity _superEntity;
		
		public WmSuperWarpExpression(WmExpDictionary dict, WmEntity focal, WmEntity superEntity) {
			super(dict, focal);
			_superEntity = superEntity;
		}
		
		public WmSuperWarpExpression(WmExpDictionary dict, WmEntity focal)
				throws WmDictionaryException {
			// The super entity is looked up by the fixed name SuperEntityName; lookup errors
			// propagate.
			this(dict,focal,dict.findEntity(WmExpDictionary.SuperEntityName));
		}

		@Override
		protected WmExpression focalExpression(String expression)
				throws Exception {
			return _factory.make(_superEntity,expression,false);
		}

		@Override
		protected WmExpression focalUDCExpression(String expression)
				throws Exception {
			// Same as focalExpression except that the final flag passed to make is true.
			return _factory.make(_superEntity,expression,true);
		}
		
		
		public String wrapFieldExpression(WmEntity entity, String field, String aggregation) throws Exception {
			WmEntityRelationTracker tracker = new WmEntityRelationTracker(_focal,entity);
			// The tracker leaves the start entity out of its chain, so the focal entity is added
			// in front. Example: when the entity is the focal F itself, the path becomes "F",
			// giving "AGGR(F, field)" when no aggregation is given.
			tracker.prepend(_focal);
			String relation = tracker.getRelationString();				
			if (tracker.isSimple() || tracker.isOneToMany()) 
				return wrapExpression(field,relation,aggregation);
			else {
				// In this branch the caller's aggregation is replaced by max.
				aggregation = "max";
				return wrapExpression(field,relation,aggregation);
			}
		}
		
		
	}
