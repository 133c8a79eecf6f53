package com.jalnorex.common.ipc;

/**
 * Thrown when sending to a data server times out. It is a ConnectionFailure, so callers that
 * only declare ConnectionFailure pass it on.
 */
public class ConnectionTimeout extends ConnectionFailure
{
  private static final long serialVersionUID = 1L;

  public ConnectionTimeout(String key, String connection)
  {
    super(key, connection);
  }
}
