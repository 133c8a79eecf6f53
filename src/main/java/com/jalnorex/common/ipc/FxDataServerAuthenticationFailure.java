package com.jalnorex.common.ipc;

import com.jalnorex.common.exception.LocalizedException;

/**
 * Thrown when the data server refuses a login: the user name or the password is not valid.
 */
public class FxDataServerAuthenticationFailure extends LocalizedException
{
  private static final long serialVersionUID = 1L;

  public FxDataServerAuthenticationFailure(String key)
  {
    super(key, null);
  }
}
