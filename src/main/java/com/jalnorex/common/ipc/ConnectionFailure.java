package com.jalnorex.common.ipc;

import com.jalnorex.common.exception.LocalizedException;

/**
 * Thrown when a connection to a data server cannot be opened, breaks, times out while reading,
 * or carries a response that does not follow the protocol. The key tells which; the argument
 * names the connection (host:port).
 */
public class ConnectionFailure extends LocalizedException
{
  private static final long serialVersionUID = 1L;

  public ConnectionFailure(String key, String connection)
  {
    super(key, new Object[]{connection});
  }
}
