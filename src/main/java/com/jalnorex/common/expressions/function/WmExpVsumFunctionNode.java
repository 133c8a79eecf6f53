package com.jalnorex.common.expressions.function;

import com.jalnorex.common.expressions.WmExpFunctionNode;
import com.jalnorex.common.expressions.WmExpNode;
import com.jalnorex.common.expressions.WmExpNodeType;
import com.jalnorex.common.expressions.WmExpWriter;
import com.jalnorex.common.expressions.WmExpWriterNode;
import com.jalnorex.common.expressions.basic.WmExpDoubleAttr;
import com.jalnorex.common.expressions.basic.WmExpFilterableRelationNode;
import com.jalnorex.common.expressions.basic.WmExpIntAttr;
import com.jalnorex.common.expressions.basic.WmExpLiteralAttrNode;
import com.jalnorex.common.expressions.basic.WmExpMultiplicationNode;
import com.jalnorex.common.expressions.basic.WmExpTernaryNode;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.Vector;

/**
 * optimize flattens nested vsums, groups terms negated by -1 under one multiplication, and merges
 * sum aggregations over the same relation.
 */
public class WmExpVsumFunctionNode extends WmExpVectorFunctionNode
{
	public WmExpVsumFunctionNode()
	{
		super();
	}
	
	@Override
	public String getName()
	{
		return "vsum";
	}
	
	@Override
	public WmExpWriterNode write(WmExpWriter writer) throws Exception
	{
		Vector expressions = new Vector();
	    boolean has_const = false;
		if(_arguments != null)
		{
			for(int i = 0; i < _arguments.size(); i++)
			{
				WmExpNode p = arg(i);
				// Unlike vmax and vmin, constants keep their original position here; only the
				// has_const flag is passed on.
				if(p.isConstant())
				{
					has_const = true;
				}
				WmExpWriterNode n = p.write(writer);
				expressions.add(n);
			}
		}

		WmExpWriterNode function_node = writer.vsum(expressions,has_const);
		if(isProtectStart())
		{
			function_node = writer.addProtectedTimeExpression(function_node,getProtectInfo().getCalcAggrType());
		}
		return function_node;		
	}
	
	/**
	 * takes a vector of aggregation nodes, and check for any whose
	 * filterable relation arguments have the same entity list. if they do we consolidate.
	 * 
	 * @param args vector of aggregation nodes, vector will be modified.
	 * @return vector of consolidated expressions, null if nothing is consolidated.
	 */
	private Vector compact_sums(Vector args)
	{
		Vector return_vector = null;
		
		for(int i = 0; i < args.size(); i++)
		{
			// Every element must be an aggregation node or this cast fails.
			WmExpAggregationFunctionNode sum1 = (WmExpAggregationFunctionNode)args.get(i);
			if(sum1.arg(0) instanceof WmExpFilterableRelationNode)
			{
				WmExpFilterableRelationNode register1 = (WmExpFilterableRelationNode)sum1.arg(0);
				String reg_name = register1.asString();
				Vector v1 = null;
				
				// Scanning j downward lets args.remove(j) run without skipping the next unchecked
				// element.
				for(int j = args.size()-1; j > i ; j--)
				{
					WmExpAggregationFunctionNode sum2 = (WmExpAggregationFunctionNode)args.get(j);
					if(sum2.arg(0) instanceof WmExpFilterableRelationNode)
					{
						WmExpFilterableRelationNode register2 = (WmExpFilterableRelationNode)sum2.arg(0);
						if(register2.asString().equals(reg_name))
						{
							//get the argument from the sum and save it
							if(v1 == null)
							{
								v1 = new Vector();
							}
							v1.add(sum2.arg(1));
							//remove this sum from the list.
							args.remove(j);
						}
					}
				}
				
				if(v1 != null)
				{
					if(return_vector == null)
					{
						return_vector = new Vector();
					}
					//add the initial element we started this loop with too.
					v1.add(sum1.arg(1));
					
					//remove the current sum, since we're now gonna add a new consolidated one
					args.remove(i);
					// After removing index i the next element has moved into it, so step back to
					// revisit that index.
					i--;
					
					//add a zero entity as a placeholder
					WmExpFunctionNode vsum = cloneFunction();
					// Merged arguments are the matches found from the end, then sum1's own
					// argument, then 0; e.g. sum(r,a), sum(r,b), sum(r,c) give sum(r, vsum(c, b,
					// a, 0)).
					v1.add(new WmExpLiteralAttrNode(new WmExpIntAttr(0)));
					vsum.setArgList(v1);
					
					//create a new sum, with the entity list from the initial sum
					WmExpFunctionNode new_sum = sum1.cloneFunction();
					Vector new_sum_args = new Vector();
					new_sum_args.add(register1);
					//optimize the consolidated vsum
					new_sum_args.add(vsum.optimize());
					new_sum.setArgList(new_sum_args);
					return_vector.add(new_sum);
				}
			}
		}
		
		// On return args holds only the sums that found no partner; the caller appends both lists.
		return return_vector;
	}
	
	@Override
	public WmExpNode optimize()
	{
		// Children are optimized first, and nested vsums are flattened, so vsum(a, vsum(b, c)) is
		// treated as vsum(a, b, c).
		Vector new_args = new Vector();
		//first pass optimization of children.
		for(int i = 0; i < numArgs(); i++)
		{
			WmExpNode arg = arg(i).optimize();
			if(arg instanceof WmExpVsumFunctionNode)
			{
				WmExpVsumFunctionNode sum = (WmExpVsumFunctionNode)arg;
				//yoink the arguments out of the inner function node into this one
				for(int j = 0; j < sum.numArgs(); j++)
				{
					new_args.add(sum.arg(j));
				}
			}
			else if(arg instanceof WmExpNullValueFunctionNode)
			{
				//pattern will someone have thrown a null value into a sum
				//like vsum(-sum(employer,x), nullvalue(-sum(country,x), 0))
				//we'll be zealous replacing the nullvalue, because nullvalue only
				//will modify a null with a 0, but leaves other decimal numbers un touched.
				
				WmExpNullValueFunctionNode nvl = (WmExpNullValueFunctionNode)arg;
				WmExpLiteralAttrNode lit = null;
				WmExpNode other = null;
				
				// Only the first two nullvalue arguments are inspected; if the literal found is
				// not zero, the nullvalue stays intact.
				if(nvl.arg(0) instanceof WmExpLiteralAttrNode)
				{
					lit = (WmExpLiteralAttrNode)nvl.arg(0);
					other = nvl.arg(1);
				}
				else if(nvl.arg(1) instanceof WmExpLiteralAttrNode)
				{
					lit = (WmExpLiteralAttrNode)nvl.arg(1);
					other = nvl.arg(0);
				}
				
				if(lit != null && lit.isZeroLiteral())
				{
					new_args.add(lit);
					new_args.add(other);
				}
				else
				{
					new_args.add(arg);
				}
			}
			else
			{
				new_args.add(arg);
			}
		}
		
		/* Break up vsum into negatives and positives.
		 * 
		 * Move all negatives into one large bracket (reducing the
		 * negative brackets to one would be impossible, so we just physically extract
		 * all negatives and move them into a bigger negative bracket)
		 *  
		 * vsum(
		 *  -sum(reg,x)
		 *  ,sum(reg2,x)
		 *  ,-sum(reg3,x)
		 *  ) => -(sum(reg,x) + sum(reg3,x)) + sum(reg2,x)
		 */
		
		Vector positives_vector = new Vector();
		Vector negatives_vector = null;
		Vector zeroes = null;
		Vector sums = new Vector();
		Vector ternaries = null;
		boolean has_zero = false;
		
		for(int i = 0; i < new_args.size(); i++)
		{
			WmExpNode arg = (WmExpNode)new_args.get(i);
			
			//take any found zeroes out of the vector
			//first occurrence of a zero is the value we want on the right hand
			//side of this other sum bracket.
			if(arg.isZeroLiteral())
			{
				if(zeroes == null)
				{
					zeroes = new Vector();
				}
				
				// Only the first zero is kept; further zeros add nothing to the sum.
				if(!has_zero)
				{
					zeroes.add(arg);
				}
				has_zero = true;
			}
			
			//take any literals out of the vector
			//can't perform any numeric reduction of things
			else if(arg instanceof WmExpLiteralAttrNode)
			{
				if(zeroes == null)
				{
					zeroes = new Vector();
				}
				
				// Nonzero literals share the zeroes list, so they end up after all other terms.
				zeroes.add(arg);
			}
			
			//pull negated terms (-1 * x) into the negatives vector
			else if(arg instanceof WmExpMultiplicationNode)
			{
				WmExpMultiplicationNode mult = (WmExpMultiplicationNode)arg;
				
				WmExpLiteralAttrNode literal = null;
				WmExpNode other = null;
				
				// Operands are optimized only to detect a -1 factor; otherwise the original
				// multiplication node is kept unchanged.
				WmExpNode mult_left = mult.getLeft().optimize();
				WmExpNode mult_right = mult.getRight().optimize();
				
				if(mult_left instanceof WmExpLiteralAttrNode)
				{
					literal = (WmExpLiteralAttrNode)mult_left;
					other = mult_right;
				}
				else if(mult_right instanceof WmExpLiteralAttrNode)
				{
					literal = (WmExpLiteralAttrNode)mult_right;
					other = mult_left;
				}
							
				// Only an exact -1 or -1.0 factor counts as negation; e.g. -2 * x stays a positive
				// term.
				if(literal == null || !(literal.value().match(-1) || literal.value().match(-1.0)))
				{
					positives_vector.add(arg);
					continue;
				}
				
				if(negatives_vector == null)
				{
					negatives_vector = new Vector();
				}
				
				negatives_vector.add(other);	
			}
			
			//take any sum aggregations out of the vector
			else if(arg instanceof WmExpAggregationFunctionNode)
			{
				// Only sum aggregations are candidates for consolidation; other aggregations stay
				// ordinary terms.
				if (((WmExpAggregationFunctionNode) arg).getName().equals("sum"))
				{
					sums.add(arg);
				}
				else
				{
					positives_vector.add(arg);
				}
			}	
			//take any ternaries out of the vector
			//due to their self optimizing nature they
			//will be combined as well as reduced
			else if(arg instanceof WmExpTernaryNode)
			{
				if(ternaries == null)
				{
					ternaries = new Vector();
				}
				
				ternaries.add(arg);
				
				//first time we encounter a ternary that can be reduced to 0, we add a 0 from it to the zeroes list.
				if(has_zero == false)
				{
					WmExpTernaryNode t = (WmExpTernaryNode)arg;
					if(t.getP1().isZeroLiteral())
					{
						if(zeroes == null)
						{
							zeroes = new Vector();
						}
						zeroes.add(t.getP1().clone());
						has_zero = true;
					}
					else if(t.getP2().isZeroLiteral())
					{
						if(zeroes == null)
						{
							zeroes = new Vector();
						}
						zeroes.add(t.getP2().clone());
						has_zero = true;
					}					
				}
			}
			
			//all other cases, put arg on the left hand side
			else
			{
				positives_vector.add(arg);
			}
		}
		
		//optimize any ternaries
		if(ternaries != null)
		{
			// Reduced ternaries replace the originals; any zero taken from them above stays in
			// zeroes.
			positives_vector.addAll(WmExpTernaryNode.reduce(ternaries));
		}
		
		//chuck the remaining negative numbers into the negative_vector
		//optimize negation if applicable
		
		if(negatives_vector != null)
		{
			WmExpNode negative_vsum = null;
			if(negatives_vector.size() > 1)
			{
				WmExpFunctionNode fn = cloneFunction();
				// The info is cloned before clearing the flag, so this node still starts
				// protection while the inner negative vsum does not.
				if(fn.isProtectStart())
				{
					WmProtectInfo info = (WmProtectInfo) fn.getProtectInfo().clone();
					info.setProtectStart(false);
					fn.setProtectInfo(info);
				}
				fn.setArgList(negatives_vector);
				negative_vsum = fn.optimize();
			}
			else
			{
				negative_vsum = (WmExpNode)negatives_vector.get(0);
			}
			// Example: vsum(-1*a, b, -1*c) yields the terms b and -1 * vsum(a, c).
			positives_vector.add(new WmExpMultiplicationNode(new WmExpLiteralAttrNode(new WmExpDoubleAttr(-1.0)), negative_vsum)
									.optimize());
		}
	
		//search for sums within the current vsum that have the deterministic register list, and combine them into one sum
		if(has_zero && sums.size() > 1)
		{
			Vector consolidated_sums = compact_sums(sums);
			if(consolidated_sums != null)
			{
				positives_vector.addAll(consolidated_sums);
			}
		}
		
		// Result order is: other terms, reduced ternaries, the negative group, merged sums,
		// leftover sums, then the zero and literals.
		positives_vector.addAll(sums);
		if(zeroes != null)
		{
			positives_vector.addAll(zeroes);
		}
		// A single remaining term replaces the vsum entirely.
		if(positives_vector.size() == 1)
		{
			return (WmExpNode)positives_vector.get(0);
		}
		
		//if we're left with 2 arguments, one being an vsum having a 0, and the other a literal,
		//unwrap this inner vsum, log parent as standard sum()
		if(positives_vector.size() == 2
				&& positives_vector.get(0) instanceof WmExpAggregationFunctionNode
				&& positives_vector.get(1) instanceof WmExpLiteralAttrNode
				&& has_zero)
		{
			// In this case the trailing literal is discarded and only the optimized sum is
			// returned.
			WmExpAggregationFunctionNode agg = (WmExpAggregationFunctionNode)positives_vector.get(0);
			if("sum".equals(agg.getName()))
			{
				if(agg.arg(1) instanceof WmExpVsumFunctionNode)
				{
					WmExpVsumFunctionNode v1 = (WmExpVsumFunctionNode)agg.arg(1);
					if(v1.indexZeroLiteral() != -1)
					{
						return agg.optimize();
					}
				}
			}
		}
		
		
		//create a new node with the reduced arguments
		WmExpFunctionNode new_function = cloneFunction();
		new_function.setArgList(positives_vector);
		return new_function;
	}

	@Override
	public WmExpNodeType returnType()
	{
		return WmExpNodeType.NUMBER;
	}
}
