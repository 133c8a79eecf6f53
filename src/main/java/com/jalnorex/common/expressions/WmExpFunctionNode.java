/*
 * Base class for function calls in the expression tree. It holds the argument nodes and leaves the
 * name and argument limits to subclasses. analyze checks the argument count, then analyzes each
 * argument in place. write, optimize and warp each process the arguments left to right and build a
 * new result: a writer call, or a clone carrying new arguments. cloneFunction gives a copy without
 * arguments, for use when a new list is about to be set.
 */
package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.exception.WmTooFewParametersException;
import com.jalnorex.common.expressions.exception.WmTooManyParametersException;
import com.jalnorex.common.expressions.warp.WmProtectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class WmExpFunctionNode extends WmExpNode
{
  /**
   * Null until setArgList is called. numArgs, write, optimize, hasConstantArgs and firstArgIsList
   * tolerate null; analyze, clone and visitTemplate use the list directly.
   */
  protected Vector<WmExpNode> _arguments;
  public abstract String getName();

  public abstract int getMinimumArgs();
  public abstract int getOptionalArgs();

  public boolean isConstant() { return false; }

  public boolean isRelation() { return false; }

  public WmExpNode arg( int i ) { return _arguments.get(i); }

  public void setArgList( Vector<WmExpNode> args ) { _arguments = args; }

  public void verifyArgumentSize() throws WmDictionaryException
  {
    int size = _arguments.size();
    // With min 1 and optional 2: 0 arguments is too few, 4 is too many, and 1 to 3 pass. With
    // optional 0, any count at or above the minimum passes.
    if ( size < getMinimumArgs() )
      throw new WmTooFewParametersException( getName() );
    if ( getOptionalArgs() > 0 && size > getMinimumArgs()+getOptionalArgs() )
      throw new WmTooManyParametersException( getName() );
  }

  public int numArgs() { int n = 0; if ( _arguments != null ) n = _arguments.size(); return n; }

  public WmExpFunctionNode cloneFunction()
  {
      WmExpFunctionNode node = (WmExpFunctionNode) super.clone();
      // The copy starts with no argument list, and callers give it new arguments through
      // setArgList.
      node._arguments = null;
      return node;
  }

  public Object clone()
  {
    WmExpFunctionNode node = (WmExpFunctionNode) super.clone();
    // Deep copy: each argument is cloned in order, and null entries stay null.
    Vector nodeArgs = new Vector(_arguments.size());

    for ( int i = 0; i < _arguments.size(); i++ )
    {
      WmExpNode argNode = _arguments.get(i);
      nodeArgs.add( ( argNode != null ) ? (WmExpNode) argNode.clone() : null );
    }

    node.setArgList( nodeArgs );
    return node; // clone of the object
  }

  /**
   * analyze the argument at index and replace it with the analyzed node.
   * @param index the argument to analyze
   * @param exptable the stack used for the analysis
   * @throws WmDictionaryException
   */
  protected void analyzeArgument( int index, WmExpStack exptable )throws WmDictionaryException
  {
    if ( _arguments == null || index >= _arguments.size() ) return;
    WmExpNode argNode = _arguments.get(index);

    argNode = argNode.analyze( exptable );
    // Stored back because analyze may return a different node. This changes this node's own
    // argument list.
    _arguments.set(index, argNode);
  }

  public WmExpNode analyze( WmExpStack exptable ) throws WmDictionaryException
  {
    // The count is checked before any argument is analyzed, so a wrong arity fails without side
    // effects on the arguments.
    verifyArgumentSize();

    int i = 0;
    while ( i < _arguments.size() )
    {
      analyzeArgument( i, exptable );
      i++;
    }

    return this;
  }

  public WmExpWriterNode write( WmExpWriter writer ) throws Exception
  {
    Vector v = new Vector();
    if ( _arguments != null )
    {
      for ( int i = 0; i < _arguments.size(); i++ )
        v.add( arg(i).write(writer) );
    }
    // Arguments are written first, left to right, then the writer receives the name and the
    // written list.
    return writer.simpleFunction( getName(), v );
  }

  public WmExpNode optimize()
  {
      // This node is left unchanged. The copy gets optimized arguments, or none when this node has
      // no list.
      WmExpFunctionNode c = cloneFunction();
    if ( _arguments != null )
    {
      Vector v = new Vector( _arguments.size() );
      for ( int i = 0; i < _arguments.size(); i++ )
        v.add( arg(i).optimize() );
      c.setArgList( v );
    }
    return c;
  }

  public Object[] stringTemplate() {
    // For f(a, b) this gives ["f", "(", a, ", ", b, ")"]; the initial capacity is 3 + 2n.
    List parts = new ArrayList(3 + numArgs() * 2);
    parts.add(this.getName());
    parts.add("(");
    for (int i = 0; i < numArgs(); i ++) {
      if(i > 0) parts.add(", ");
      parts.add(this.arg(i));
    }
    parts.add(")");
    return parts.toArray();
  }

  public Object[] visitTemplate() {
    WmExpNode[] array = new WmExpNode[this.numArgs()];
    return this._arguments.toArray(array);
  }

  protected WmExpNode warpWithoutAggr(WmExpNode absoluteContext, WmExpIdentifier relativeContext, WmExpNode filter, WmProtectInfo prevProtectInfo) throws Exception
  {
    this.setProtectInfo(prevProtectInfo);
    WmProtectInfo currentProtectInfo = prevProtectInfo;
    // When protection starts at this node, the node keeps the start-flagged info and its arguments
    // get a clone with the flag cleared, so the start is marked only once. prevProtectInfo itself
    // is not modified.
    if (prevProtectInfo != null && prevProtectInfo.isProtectStart())
    {
      currentProtectInfo = (WmProtectInfo) prevProtectInfo.clone();
      currentProtectInfo.setProtectStart(false);
    }

    Vector warped = new Vector();

    for (int i = 0; i < this.numArgs(); i++)
      warped.add(this.arg(i).warp(absoluteContext, relativeContext, filter, currentProtectInfo));

    WmExpFunctionNode result = this.cloneFunction();
    result.setArgList(warped);
    return result;
  }

  public boolean hasConstantArgs()
  {
    boolean result = true;
    if ( _arguments != null )
    {
      int i = 0;
      // Stops at the first argument that is not constant. A node with no arguments counts as
      // constant.
      while ( i < _arguments.size() && result )
      {
        result = arg(i).isConstant();
        i++;
      }
    }
    return result;
  }

  public boolean firstArgIsList()
  {
    boolean result = false;
    // Returns false when there are no arguments.
    if ( _arguments != null && _arguments.size() > 0 )
    {
      result = arg(0).isListFunction();
    }
    return result;
  }
}
