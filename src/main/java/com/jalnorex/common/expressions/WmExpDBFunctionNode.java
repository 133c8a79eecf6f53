/*
 * A function node whose name, return type and argument limits are fixed by constructor arguments
 * rather than by a subclass. Warping uses warpWithoutAggr, which warps each argument and returns a
 * clone of this node holding the warped arguments.
 */
package com.jalnorex.common.expressions;

import com.jalnorex.common.expressions.warp.WmProtectInfo;

public class WmExpDBFunctionNode extends WmExpFunctionNode
{
  private String _name;
  private WmExpNodeType _returnType;
  /**
   * An optionalArgs of 0 disables the upper limit in verifyArgumentSize. For example, min 1 with
   * optional 2 accepts 1 to 3 arguments.
   */
  private int _minArgs, _optionalArgs;

  public WmExpDBFunctionNode( String name, WmExpNodeType returnType, int minArgs, int optionalArgs)
  {
    _name = name;
    _returnType = returnType;
    _minArgs = minArgs;
    _optionalArgs = optionalArgs;
  }

  public String getName() { return _name; }
  public WmExpNodeType returnType() { return _returnType; }

  public int getMinimumArgs() { return _minArgs; }
  public int getOptionalArgs() { return _optionalArgs; }

  public WmExpNode warp(WmExpNode absoluteContext, WmExpIdentifier relativeContext, WmExpNode filter, WmProtectInfo prevProtectInfo) throws Exception
  {
    return super.warpWithoutAggr(absoluteContext, relativeContext, filter, prevProtectInfo);
  }
}
