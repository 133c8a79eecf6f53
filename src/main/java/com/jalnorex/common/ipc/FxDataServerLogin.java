package com.jalnorex.common.ipc;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmXmlUtil;

import org.apache.log4j.Logger;

/**
 * Responsible for connecting to fx data server and performing a login operation.
 */
public class FxDataServerLogin
{

  /**
   * Creates a new connection to a fx data server
   * and performs an authentication operation.
   *
   * @return A live connection to data server.
   * @throws ConnectionFailure                  Connection open operation
   *                                            failed because host was down or the port was not in use.
   * @throws FxDataServerAuthenticationFailure  Authentication failed because either
   *                                            username or password supplied was not valid.
   */
  public static DataServerConnection login(String host, int port, String userName, String password)
            throws ConnectionFailure, FxDataServerAuthenticationFailure
  {
    return login(host, port, userName, password, DataServerConnection.DEFAULT_TIMEOUT_MILLIS);
  }

  public static DataServerConnection login(String host, int port, String userName, String password,
                                           int timeoutMillis)
            throws ConnectionFailure, FxDataServerAuthenticationFailure
  {
    // A ConnectionFailure while opening propagates; no connection exists yet to close.
    DataServerConnection conn = new DataServerConnection(host, port, timeoutMillis);
    boolean loggedIn;
    try
    {
      loggedIn = doLogin(conn, userName, password);
    }
    catch (ConnectionFailure e)
    {
      // A failed send or read closes the connection too.
      DataServerConnection.close(conn);
      throw e;
    }
    if (!loggedIn)
    {
      // The connection is closed before throwing, so a rejected login leaves no open socket.
      DataServerConnection.close(conn);
      throw new FxDataServerAuthenticationFailure("ipc.dataserver.authentication_failure");
    }
    return conn;
  }

  /**
   * Whether a login with the given credentials succeeds.
   */
  public static boolean canLogin(String host, int port, String userName, String password) throws ConnectionFailure
  {
    // The connection is closed on every path. Only an authentication failure maps to false;
    // ConnectionFailure propagates. close accepts the null left when login threw.
    boolean canLogin = false;
    DataServerConnection conn = null;
    try
    {
      conn = FxDataServerLogin.login(host, port,
              userName,
              password);
      canLogin = true;
    }
    catch (com.jalnorex.common.ipc.FxDataServerAuthenticationFailure fx)
    {
      canLogin = false;
    }
    finally
    {
      DataServerConnection.close(conn);
    }
    return canLogin;
  }

  /**
   * Actually performs the login i/o operations.
   * @return true if login was successful
   */
  protected static boolean doLogin(DataServerConnection conn, String userName, String password) throws ConnectionFailure
  {
    // Checked before any I/O, so nothing is sent with a missing credential.
    if (userName == null)
    {
      throw new NullPointerException("FxDataServerLogin: null userName");
    }
    if (password == null)
    {
      throw new NullPointerException("FxDataServerLogin: null password");
    }

    _logger.info("logging into fx dataserver @" + conn.toString());

    //send a login request
    conn.send(makeLoginString(userName, FxDataServerPasswordEncryptor.encrypt(password)));
    StringBuffer response = new StringBuffer(512);
    // The return value is ignored. A read ending in a plain IOException leaves the buffer short,
    // which yields false below.
    conn.readToString(response);

    // Success means the response contains "<response completed=" anywhere, in any case. The
    // attribute value is not examined.
    return -1 != new String(response).toLowerCase().indexOf("<response completed=");
  }

  /**
   * The provided password should be already encrypted.
   * Though, we still XML-encode the login name and password
   * here, in case they contain weird characters.
   */
  protected static String makeLoginString(String login, String encPassword)
  {
    // Example: <QUERY Type="User"><LOGIN Name="name" Password="encrypted"/></QUERY>.
    return "<QUERY Type=\"User\"><LOGIN Name=\""
            + WmXmlUtil.escapeCharacterEntities(login)
            + "\" Password=\""
            + WmXmlUtil.escapeCharacterEntities(encPassword)
            + "\"/></QUERY>";
  }

  private static final Logger _logger = LogHelper.getLogger(FxDataServerLogin.class);
}
