package com.jalnorex.common.ipc;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmIoUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

/**
 * This class represents a connection to a data server with which commands
 * can be sent and responses read.
 * <p>The connection protocol is based on a request/response paradigm:
 * a command is always sent by the client and the response has to be read
 * immediately after that, before next command can be sent.
 */

public class DataServerConnection
{
  /**
   * Default socket timeout interval, in milliseconds.
   * This value is used for all operations performed on the
   * socket opened as a result of instantiation.
   */
  public final static int DEFAULT_TIMEOUT_MILLIS = 10000; //10sec

  /**
   * Creates a new connection to a data server and attempts to open the
   * socket.
   *
   * @param ipaddr
   * @param port
   * @throws ConnectionFailure IPC-type 'connection refused' or general/unexpected
   *                           IO exception occured while trying to open connection
   */
  public DataServerConnection(String ipaddr, int port) throws ConnectionFailure
  {
    this(ipaddr, port, DEFAULT_TIMEOUT_MILLIS);
  }

  /**
   * Creates a new connection to a data server and attempts to open the
   * socket.
   *
   * @param ipaddr
   * @param port
   * @param timeoutMillis - operations performed on this connection will
   *                      timeout after specified number of millis.
   * @throws ConnectionFailure IPC-type 'connection refused' or general/unexpected
   *                           IO exception occured while trying to open connection
   */
  public DataServerConnection(String ipaddr, int port, int timeoutMillis) throws ConnectionFailure
  {
    // These fields are set before openSocket because it reads _timeout, host and port. A negative
    // timeout means the system property or the default is used.
    this._timeout = timeoutMillis;
    this._ipaddr = ipaddr;
    this._port = port;
    // An out-of-range port fails here without any network I/O.
    if (port >= 0 && port <= 65535)
    {
      try
      {
        openSocket(); //initialize the socket
      }
      catch (IOException e)
      {
        _logger.error("while connecting to " + this + ": " + e.toString());
        throw new ConnectionFailure("ipc.connection_open_failure", toString());
      }
    }
    else
    {
      throw new ConnectionFailure("ipc.port_out_of_range", this.toString());
    }
  }

  public String getHost()
  {
    return _ipaddr;
  }

  public int getPort()
  {
    return _port;
  }

  /**
   * Sets the timeout value for all operations on this connection.
   */
  public synchronized int setTimeout(int timeoutMillis) throws ConnectionFailure
  {
    // _timeout changes even if setSoTimeout fails below. A negative value switches to the property
    // or default; 0 means reads never time out.
    int prevTimeout = _timeout;
    _timeout = timeoutMillis;
    try
    {
      _socket.setSoTimeout(getSocketTimeoutOption());
    }
    catch (SocketException e)
    {
      _logger.error("while sending request to " + this + ": " + e.toString());
      throw new ConnectionFailure("ipc.connection_broken", this.toString());
    }
    return prevTimeout;
  }

  /**
   * Sends a command to the data server.
   * It is used to send all of the request types.
   * <p>The acknowledgement does not carry the response - that has to be read next,
   * for example using the readResponse() method.
   * <p>This method blocks until all bytes of the message have been sent.
   */
  public synchronized void send(String command) throws ConnectionFailure, ConnectionTimeout
  {
    try
    {
      // Frame layout: HEAD (4 bytes), payload length (4 bytes, big-endian), then the ASCII
      // payload. Example: "ab" is sent as 04 00 00 00 00 00 00 02 'a' 'b'. Non-ASCII characters
      // are encoded as '?'.
      byte msgData[] = command.getBytes("US-ASCII");
      byte msgLen[] = to4Byte(msgData.length);
      byte toSend[] = new byte[msgData.length + msgLen.length + HEAD.length];
      int i = 0;
      System.arraycopy(HEAD, 0, toSend, i, HEAD.length);
      i += HEAD.length;
      System.arraycopy(msgLen, 0, toSend, i, msgLen.length);
      i += msgLen.length;
      System.arraycopy(msgData, 0, toSend, i, msgData.length);
      // The frame goes out in a single write under the lock, so concurrent sends cannot interleave
      // frames.
      _socket.getOutputStream().write(toSend, 0, toSend.length);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new InternalError("JVM does not support US-ASCII encoding");
    }
    catch (SocketTimeoutException e)
    {
      _logger.error("while sending request to " + this + ": " + e.toString());
      throw new ConnectionTimeout("ipc.connection_timeout", this.toString());
    }
    catch (IOException e)
    {
      _logger.error("while sending request to " + this + ": " + e.toString());
      throw new ConnectionFailure("ipc.connection_broken", this.toString());
    }
  }

  public synchronized void openSocket() throws IOException
  {
    _logger.debug("opening connection to " + getHost() + ":" + getPort() + " with a timeout of " + getSocketTimeoutOption() + " ms.");
    _socket = new Socket(getHost(), getPort());
    // SO_TIMEOUT is set after connecting, so it bounds reads but not the connect itself.
    _socket.setSoTimeout(getSocketTimeoutOption());
  }

  public synchronized void closeSocket() throws IOException
  {
    _logger.debug("closing connection to " + getHost() + ":" + getPort());
    _socket.close();
  }

  /**
   * Accepts null and only logs errors, so it can be called from finally blocks.
   */
  public static void close(DataServerConnection dsc)
  {
    try
    {
      if (dsc != null)
      {
        dsc.closeSocket();
      }
    }
    catch (Exception x)
    {
      _logger.error("while closing connection to "
              + dsc.getHost() + ":" + dsc.getPort()
              + ": " + x.toString());
    }
  }

  /**
   * Reads response of the data server into the supplied string buffer.
   *
   * @return The number of bytes read from the connection.
   */
  public int readToString(final StringBuffer sbuff) throws ConnectionFailure
  {
    if (sbuff == null)
    {
      throw new NullPointerException("DataServerConnection::readToString(): null StringBuffer");
    }
    try
    {
      return readResponse(new ResponseAppender()
      {
        public void appendChunk(byte[] buf, int off, int len) throws IOException
        {
          try
          {
            sbuff.append(new String(buf, off, len, "US-ASCII"));
          }
          catch (java.io.UnsupportedEncodingException e)
          {
            throw new InternalError("JVM does not support US-ASCII encoding");
          }
        }
      });
    }
    catch (IOException e)
    {
      // ConnectionFailure passes through. Any other IOException returns 0 and leaves whatever was
      // already appended in sbuff.
      return 0;
    }
  }

  /**
   * Reads response of the data server into a file that will be
   * created or overwritten with specified file name.
   */
  public void readToFile(String fname) throws ConnectionFailure, IOException
  {
    BufferedOutputStream out = null;
    try
    {
      // The file is created or truncated before anything is read, so a failed read leaves it
      // partial or empty.
      out = new BufferedOutputStream(new FileOutputStream(fname));
      readToStream(out);
    }
    finally
    {
      WmIoUtil.close(out);
    }
  }

  /**
   * Reads response of the data server into the output stream.
   */
  public int readToStream(final OutputStream out) throws ConnectionFailure, IOException
  {
    if (out == null)
    {
      throw new NullPointerException("DataServerConnection::readToStream(): null output stream");
    }
    return readResponse(new ResponseAppender()
    {
      public void appendChunk(byte[] buf, int off, int len) throws IOException
      {
        out.write(buf, off, len);
      }
    });
  }

  private synchronized int readResponse(ResponseAppender appender) throws ConnectionFailure, IOException
  {
    int bytesRead = 0;
    boolean protocolOk = true;
    boolean ioFailure = false;
    int responseLen = 0;
    try
    {
      InputStream in = _socket.getInputStream();

      // Header read errors reach the catches below and become ConnectionFailure.
      responseLen = readResponseLength();

      //prepare ProtoChecker to monitor response
      _protoChecker.reset();

      while (true)
      {
        int len = in.read(_readBuf, 0, _readBuf.length);
        if (len < 0)
        {
          break;
        }
        if (len > 0)
        {
          bytesRead += len;
          // The flag is set only around the appender call. An IOException from the caller's sink
          // is rethrown unchanged; socket errors become ConnectionFailure.
          ioFailure = true; //potential I/O error ahead
          appender.appendChunk(_readBuf, 0, len);
          ioFailure = false;
          //enforce some rudimentary protocol checks
          protocolOk = _protoChecker.checkProtocol(_readBuf, 0, len);
        }
        // The protocol check runs after appending, so the first chunks are already delivered
        // before a protocol error is reported.
        if (!protocolOk || (bytesRead >= responseLen))
        {
          break;
        }
      }
    }
    catch (SocketTimeoutException e)
    {
      _logger.error("while reading response from " + this + ": " + e.toString());
      // Read timeouts surface as ConnectionFailure with the timeout key, unlike send, which throws
      // ConnectionTimeout.
      throw new ConnectionFailure("ipc.connection_timeout", this.toString());
    }
    catch (IOException e)
    {
      //convert general IO exception to a IPC exception, if it happened
      //before we attempted to write to output stream or parse the data.
      //otherwise - just re-throw
      if (!ioFailure)
      {
        _logger.error("while reading response from " + this + ": " + e.toString());
        throw new ConnectionFailure("ipc.connection_broken", this.toString());
      }
      else
      {
        throw e;
      }
    }
    if (!protocolOk)
    {
      _logger.error("while reading response from " + this + " - "
              + "protocol error: message does not start with a proper <RESPONSE> tag");
      throw new ConnectionFailure("ipc.connection_protocol_error", this.toString());
    }
    if (bytesRead < responseLen)
    {
      //the IO channel has been closed before the entire response has been read -
      //this qualifies as part of protocol error
      _logger.error("while reading response from " + this + " - " +
              "protocol error: truncated response");
      throw new ConnectionFailure("ipc.connection_protocol_error", this.toString());
    }

    return bytesRead;
  }

  /**
   * Reads response length header from the connection.
   */
  private int readResponseLength() throws IOException, SocketTimeoutException
  {
    //the response starts with an 8-byte header: 4 bytes of message
    //header info followed by a 4-byte int holding the response length
    InputStream in = _socket.getInputStream();

    //read in first 4 bytes which should be the header info
    int bytesRead = 0;
    int totalRead = 0;
    // The first 4 header bytes are read and discarded; their content is not checked.
    int lb = _tmpBuf.length;
    while (true)
    {
      // Handles short reads: lb shrinks to the missing count, e.g. 1 byte read leaves 3 to ask
      // for.
      bytesRead = in.read(_tmpBuf, totalRead, lb);
      if (bytesRead < 0)
      {
        throw new IOException("could not read response header");
      }
      totalRead += bytesRead;
      if (totalRead < 4)
      {
        lb = 4 - totalRead;
      }
      else
      {
        break;
      }
    }

    // read in the next 4 bytes - this will be the length of the response
    totalRead = 0;
    lb = _msgLenBuf.length;
    while (true)
    {
      bytesRead = in.read(_msgLenBuf, totalRead, lb);
      if (bytesRead < 0)
      {
        throw new IOException("could not read response header");
      }
      totalRead += bytesRead;
      if (totalRead < 4)
      {
        lb = 4 - totalRead;
      }
      else
      {
        break;
      }
    }

    // Big-endian: bytes 00 00 04 00 decode to 1024.
    return toInt(_msgLenBuf);
  }

  /**
   * Reads response header and returns an stream that will
   * decode bytes that follow.
   * <p>Usage example:
   * <pre>
   *   InputStream is = conn.getInputStream();
   *   //... process bytes from 'is' until is.read() returns -1
   *   InputStream nis = conn.getInputStream();
   *   // ...
   * </pre>
   *
   * @return Returns an input stream to read the bytes sent back by server.
   */
  public InputStream getInputStream() throws IOException
  {
    // This consumes the response header, so every call must start at a new response. The returned
    // stream begins at the payload.
    return new MessengerInputStream(_socket.getInputStream(), readResponseLength());
  }

  public synchronized boolean isConnected()
  {
    return (_socket != null && !_socket.isClosed() && _socket.isConnected());
  }

  public String toString()
  {
    return getHost() + ":" + getPort();
  }

  private int getSocketTimeoutOption()
  {
    // 0 counts as explicitly set and means no timeout.
    if (_timeout >= 0)
    {
      //timeout has been explicitly set - return it
      return _timeout;
    }
    //otherwise try to use system property
    int timeout = DEFAULT_TIMEOUT_MILLIS;
    // The property is read on every call, but only while no explicit timeout is set. An unparsable
    // value keeps 10000.
    String s = System.getProperty("ds.connection.timeout");
    if (s != null)
    {
      try
      {
        timeout = Integer.parseInt(s);
      }
      catch (NumberFormatException nfe)
      {
        _logger.warn("system option ds.socket.timeout is not a valid integer: " + s);
      }
    }
    return timeout;
  }

  /**
   * Decodes b[0..3] big-endian. The mask stops sign extension, so byte 0xFF adds 255, not -1.
   */
  private int toInt(byte[] b)
  {
    int intValue = 0;
    int mask = 0xFF;
    for (int i = 0; i < 4; i++)
    {
      intValue = intValue << 8;
      intValue |= b[i] & mask;
    }
    return intValue;
  }

  /**
   * Inverse of toInt. Only the low 8 bits are taken per step, so a negative value also
   * round-trips. Example: 300 gives 00 00 01 2C.
   */
  private byte[] to4Byte(int intValue)
  {
    int i = 0;
    byte[] b = new byte[4];
    while (i < 4)
    {
      b[3 - i] = (byte) intValue;
      intValue >>= 8;
      i++;
    }
    return b;
  }


  /*** member fields *****************************************/

  private String _ipaddr;
  private int _port;
  private Socket _socket = null;
  private int _timeout = -1;

  /**
   * Buffer used to read response data; _tmpBuf and _msgLenBuf
   * hold the response header.
   */
  private byte[] _readBuf = new byte[1024];
  private byte[] _tmpBuf = new byte[4];
  private byte[] _msgLenBuf = new byte[4];

  private static final Logger _logger = LogHelper.getLogger(DataServerConnection.class);

  /**
   * These fixed 4 bytes precede the length in every request.
   */
  private static final byte HEAD[] = new byte[]{0x04, 0x00, 0x00, 0x00}; //msg.head

  /**
   * Collects the first 64 bytes of a response across chunks and checks them for the response tag
   * once.
   */
  private static class ProtoChecker
  {
    /**
     * Must be called before each response because one instance is reused for every response on the
     * connection.
     */
    public void reset()
    {
      _protoPos = 0;
      _doneChecking = false;
      _checkResults = true;
    }

    /**
     * Checks whether a chunk of data contains proper protocol identifier.
     */
    public boolean checkProtocol(byte[] data, int offset, int len) throws IOException
    {
      //copy the requested number of bytes over to protoBuf
      //to make sure at least first 64 bytes are verified, if possible
      if (_protoPos < _protoBuf.length)
      {
        int amount = Math.min(len, (_protoBuf.length - _protoPos));
        System.arraycopy(data, offset, _protoBuf, _protoPos, amount);
        _protoPos += amount;
        // The check runs only once at least 63 bytes are collected. Shorter responses are never
        // checked and count as valid.
        if (_protoPos < _protoBuf.length - 1)
        {
          return true;
        }
      }

      try
      {
        //make sure we examine _protoBuf exactly once
        if (_doneChecking)
        {
          return _checkResults;
        }
        else
        {
          return doCheck();
        }
      }
      catch (UnsupportedEncodingException uee)
      {
        throw new InternalError("JVM does not support US-ASCII encoding");
      }
    }

    private boolean doCheck() throws UnsupportedEncodingException
    {
      // Leading whitespace and unfilled zero bytes are trimmed, and the case is ignored. A space
      // must follow the tag name, so "<RESPONSE completed=" passes but "<response>" fails.
      String startsWith = new String(_protoBuf, 0, _protoBuf.length, "US-ASCII").trim().toLowerCase();
      if (!startsWith.startsWith("<response "))
      {
        _checkResults = false;
      }
      else
      {
        _checkResults = true;
      }
      _doneChecking = true;
      return _checkResults;
    }

    private byte[] _protoBuf = new byte[64];
    private int _protoPos = 0;
    private boolean _doneChecking = false;
    private boolean _checkResults = true;
  }

  private ProtoChecker _protoChecker = new ProtoChecker();

  public interface ResponseAppender
  {
    /**
     * Appends a chunk of response data, which has been just read from the connection.
     * Note: the input buffer can be safely modified but NOT kept for processing.
     *
     * @param buf A buffer of response data.
     * @param off Starting index.
     * @param len The number of elements to consume starting at off.
     */
    void appendChunk(byte[] buf, int off, int len) throws IOException;
  }
}
