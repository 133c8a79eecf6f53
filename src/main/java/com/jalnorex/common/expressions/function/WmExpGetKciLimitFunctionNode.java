/*
 * Compiles the getKCILimit expression function. At analysis time each argument must be a string
 * literal whose whole text matches the name pattern, and only then is it analyzed. At write time
 * exactly three argument nodes go to the writer's getKciLimit. Warping clones the node with each
 * argument warped using the caller's inputs unchanged, with no aggregator wrapping.
 */
package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmDictionaryException;
import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpIdentifier;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpStack;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.basic.WmExpStringAttr;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * <p>
 * Retrieves the limit set for the sliding KCI
 * <p>
 */
public class WmExpGetKciLimitFunctionNode extends WmExpFunctionNode
{
    
    /*
     * The only acceptable characters for the sliding KCI name is a lower/upper case letter, digit or underscore (_)
     */
    static final Pattern pattern = Pattern.compile("[a-zA-Z0-9_]+");

    /*
     * Validates that each argument is a string literal made of acceptable characters, then analyzes it
     */
    @Override
    protected void analyzeArgument(int argnum, WmExpStack parentScope) throws WmDictionaryException
    {
        // An absent argument list or an index past its end is skipped quietly, so that argument
        // gets no validation and no analysis.
        if (_arguments == null || argnum >= _arguments.size()) return;

        WmExpNode arg = _arguments.get(argnum);
        // Both checks must pass: the node must be a literal and its value a string attribute, so
        // numeric literals and computed expressions fail. The reported position is one-based, so
        // index 0 appears as 1.
        if (!(this.arg(argnum) instanceof WmExpLiteralAttrNode) || !(((WmExpLiteralAttrNode)this.arg(argnum)).value() instanceof WmExpStringAttr))
        {
            throw new WmDictionaryException("forecasting.function.validation.error", String.valueOf(argnum + 1), this.getName(), "argument is not a string.");
        }
        
        String argumentValue = ((WmExpLiteralAttrNode)this.arg(argnum)).valueAsString();
        
        // matches() needs the whole string to fit the pattern, so "abc_1" passes, while "abc-1"
        // and an empty string fail because + needs at least one character.
        Matcher matcher = pattern.matcher(argumentValue);
        if(!matcher.matches())
        {          
            throw new WmDictionaryException("forecasting.function.validation.error", String.valueOf(argnum + 1), this.getName(), "argument contains invalid character(s)");
        }
       
        // The analyzed node replaces the original in its slot, so later passes see the analyzed
        // form.
        _arguments.set(argnum, (arg.analyze(parentScope)));        
    }

    @Override
    public WmExpWriterNode write(WmExpWriter writer) throws Exception
    {
    	// Arguments are written in order 0, 1, 2; a minimum of three and no optional ones fixes
    	// the count at three.
    	return writer.getKciLimit(this.arg(0).write(writer), this.arg(1).write(writer), this.arg(2).write(writer));
    }

    @Override
    public String getName()
    {
        return "getKCILimit";
    }

    @Override
    public boolean isProtected()
    {
        return true;
    }

    @Override
    public int getMinimumArgs()
    {
        return 3;
    }

    @Override
    public int getOptionalArgs()
    {
        return 0;
    }

    @Override
    public WmExpNode warp(WmExpNode aggregator, WmExpIdentifier relation, WmExpNode filter, WmProtectInfo protectInfo) throws Exception
    {
    	// Clone the nodes to pass down the protect tree.
    	Vector arglist = new Vector();
    	for (int i = 0; i < this.numArgs(); i++)
    	{
    		arglist.add(this.arg(i).warp(aggregator, relation, filter, protectInfo));
    	}
    	
    	WmExpFunctionNode clone = this.cloneFunction();
    	clone.setArgList(arglist);
    	return clone;
    }
}
