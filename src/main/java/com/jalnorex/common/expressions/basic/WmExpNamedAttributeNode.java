package com.jalnorex.common.expressions.basic;

import com.jalnorex.common.expressions.WmCalcField;
import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.WmField;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

/**
 * 表示属性（字段）；<br>
 * 当属性为计算字段时，由字段自身输出其计算表达式；<br>
 * 当属性为普通字段时，通过 writer 的 field 输出
* This node represents a named entity attribute within a WndDimiension.
* It can represent an attribute with a simple data type or a calculated type.
 */
public class WmExpNamedAttributeNode extends WmExpAttrNode 
{
  	// The dictionary field.
  	private WmField _attribute;

	// Create an attribute expression node from an attribute.
	public WmExpNamedAttributeNode(WmField field) 
	{
		super();
		_attribute = field;
	}

  public WmField getAttribute(){
    return _attribute;
  }
	/**
	* This method validates the expression and makes any necessary datatype changes.
     *@param stack WmExpStack This expression stack is used to validate datatype changes.
     *@return preferred expression node
	 */
	@Override
	public WmExpNode analyze(WmExpStack stack) throws WmDictionaryException 
	{
    	// Analyze the attribute.
    	_attribute.analyze(stack);
    	return this;
    }
    
    /**
     * Adjusts the expression node for calculating the time variance warp aggregation
     * @return preferred expression node
     */
    @Override
    public WmExpNode warp(   WmExpNode aggregator
                            ,WmExpIdentifier relation
                            , WmExpNode filter
                            , WmProtectInfo protectInfo) throws Exception
    {
        // Protect info is stored on this node before warping, so the clones made below are taken
        // after it is set.
        this.setProtectInfo(protectInfo);
                            
        // The attribute gets the first chance to warp itself; this node only builds a result when
        // the attribute returns null.
        WmExpNode warpedNode = _attribute.warp(aggregator,relation,filter,protectInfo);
        if(warpedNode == null)
        {
            // The aggregator is only used when a relation is given; with no relation the
            // aggregation belongs to an enclosing node.
            if(relation != null)
            {
                // Place the aggregation on the attribute
                warpedNode = aggregator.cloneAggregator(relation, (WmExpNode)clone());
            }

            // Reached with no relation, or when cloneAggregator returned null; the fallback is
            // always a clone, never this node itself.
            if(warpedNode == null)
            {
                // Default return type
                warpedNode = (WmExpNode)clone();
            }
        }
        
        return warpedNode;
    }
	
	/**
	* This method optimizes the expression by precalculating constants and eliminating constant offsets.
	*/
	@Override
	public WmExpNode optimize() 
	{
        // A calculated field is replaced by its own optimized defining expression, so this node
        // drops out of the optimized tree; plain attributes stay as they are.
        if (_attribute instanceof WmCalcField) 
        {
            // Get the node which defines the attribute value and return the result of 
            // optimizing the expression node.
            return ((WmCalcField) _attribute).getExpression().optimize();
        }
        
        return this;
	}

	// Write the node to the expression writer.
	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception 
	{
        WmExpWriterNode wmaNode= null;
        
        // Calculated fields write their own expression, other entity attributes are cast by data
        // type, and time series points are written as a plain field.
        if (_attribute.isCalc()) 
        {
            wmaNode = _attribute.write(writer);
        } 
        else if (!_attribute.isTimeSeries()) 
        {
            // NUMBER is tested before STRING, so a type compatible with both gets the number cast.
            if(WmExpNodeType.NUMBER.compatible(returnType()))
            {
                wmaNode = writer.castEntityAttributeToNumber(writer.field(_attribute,getProtectInfo()),_attribute.isNChar());
            }
            else if(WmExpNodeType.STRING.compatible(returnType()))
            {
                wmaNode = writer.castEntityAttributeToString(writer.field(_attribute,getProtectInfo()),_attribute.isNChar());
            }
            else
            {
                // Entity dimension
                wmaNode = writer.field(_attribute,getProtectInfo());
            }
            
        } 
        else 
        {
            // Time series data point.
            wmaNode = writer.field(_attribute,getProtectInfo());
        }
        
        return wmaNode;
	}
	
    
	//Returns true if the expression returns a relation.
	@Override
	public boolean isRelation() 
	{
		// Entity attribute does not represent a relation.
		return false;
	}
	
    // Returns the table columns associated with this node.
	@Override
	public Object[] stringTemplate() 
	{
        return new Object[] { _attribute };
	}
	
    // Returns the data types to be substituted into the string template.
    @Override
    public Object[] visitTemplate() 
    {
        return new Object[] { _attribute };
    }
    
	/**
	* Return data type enumeration type.
	*/
	@Override
	public WmExpNodeType returnType() 
	{
		// Return the data type enumeration object of the attribute.
		return  _attribute.getDataType();
	}
    
   
    

}
