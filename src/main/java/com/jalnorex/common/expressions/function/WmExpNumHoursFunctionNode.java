/*
 * Expression function NUMHOURS with no arguments and an INT result. warp records the entity of the
 * last identifier in the relation chain and the protect info. With a relation present, it returns
 * a clone wrapped in that relation's aggregator. write takes the writer's numHours node and wraps
 * it as a protected time expression at a protect start. Otherwise, when an entity was recorded, it
 * replaces the node with a sumsum function field.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.AggregationType;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmFunctionField;
import com.jalnorex.common.expressions.WmIdentifier;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * This function returns the number of hours, per entity when an identifier is given.
 */
public class WmExpNumHoursFunctionNode extends WmExpFunctionNode
{
	/**
	 * Stays null until warp sees a relation; it decides whether write emits a per-entity field.
	 */
	WmEntity _entity = null;
			
	public WmExpNumHoursFunctionNode()
	{
	}
	
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		WmExpWriterNode fac = writer.numHours();
			
		// Add the function node as a protected expression if necessary.
		if (this.isProtectStart())
		{
			fac = writer.addProtectedTimeExpression(fac, this.getProtectInfo().getCalcAggrType());
		}
		else if (_entity != null)
		{
			// The plain hour count's text becomes the field's inner expression, summed with sumsum
			// for the entity.
			fac = writer.field(new WmFunctionField("NUMHOURS", _entity, AggregationType.sumsum, fac.asString()), this.getProtectInfo());	
		}
	
		
		return fac;
	}
	
	@Override
	public String getName()
	{
		return "NUMHOURS";
	}
	
	public WmExpNodeType returnType()
	{
		return WmExpNodeType.INT;
	}
	
	@Override
	public int getMinimumArgs()
	{
		return 0;
	}

	@Override
	public int getOptionalArgs()
	{
		return 0;
	}

	@Override
	public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
	{
		_entity = determineEntity(relation);
		this.setProtectInfo(protectInfo);
		
		// _entity and the protect info are set before clone is called, ahead of the aggregator
		// wrapping.
		if (relation != null) return aggregator.cloneAggregator(relation, (WmExpNode)this.clone());

		return warpWithoutAggr(aggregator, relation, filter, protectInfo);
	}

    // Returns the entity of the last identifier in the chain.
    private WmEntity determineEntity(WmExpIdentifier aggr)
    {
        // A null relation gives no entity, so write keeps the plain hour count.
        if (aggr == null) return null;
        
        WmIdentifier point = aggr;
        // Walks getNext to the end of the chain, so for A followed by B the entity of B is used.
        while (point.getNext() != null)
        {
            point = point.getNext();
        }
        return point.getEntity();
    }
}
