// Stand-in for the data server and its licence service (tests only); never grants a licence.
package com.jalnorex.common.ipc;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in for the data server (a host that also serves licences), which cannot be had here.
 * It listens on the loopback port given to it (0 takes a free one) and reads frames as the
 * clients write them: 4 head bytes, the payload length as 4 bytes big-endian, the payload.
 * Each query gets one frame back:
 * - Type User: completed when the LOGIN name is the configured user and its password the
 *   configured password encrypted by FxDataServerPasswordEncryptor, else failed;
 * - Type LICENSE: a REQUEST is always refused, never granted (expired for the features it is
 *   told have expired, else not recognised); a RELEASE is answered Returned; a licence answer
 *   repeats no text of the request, so no feature code can make it read as granted;
 * - any other type: completed, with the query itself as the body.
 */
public class DataServerStandIn implements Closeable
{
  private static final byte[] HEAD = {0x04, 0x00, 0x00, 0x00};

  private final ServerSocket _server;
  private final String _user;
  private final String _encryptedPassword;
  private final Set<String> _expired;

  public DataServerStandIn(int port, String user, String password, String... expiredFeatures) throws IOException
  {
    _user = user;
    _encryptedPassword = FxDataServerPasswordEncryptor.encrypt(password);
    _expired = new HashSet<String>(Arrays.asList(expiredFeatures));
    _server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    startDaemon(this::acceptLoop);
  }

  public String getHost()
  {
    return _server.getInetAddress().getHostAddress();
  }

  public int getPort()
  {
    return _server.getLocalPort();
  }

  public void close() throws IOException
  {
    _server.close();
  }

  private static void startDaemon(Runnable r)
  {
    Thread t = new Thread(r, "data server stand-in");
    t.setDaemon(true);
    t.start();
  }

  private void acceptLoop()
  {
    try
    {
      while (true)
      {
        Socket s = _server.accept();
        startDaemon(() -> serve(s));
      }
    }
    catch (IOException closed)
    {
      // the stand-in was closed
    }
  }

  private void serve(Socket s)
  {
    try (Socket socket = s)
    {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      byte[] head = new byte[4];
      while (true)
      {
        try
        {
          in.readFully(head);
        }
        catch (EOFException e)
        {
          return;
        }
        byte[] query = new byte[in.readInt()];
        in.readFully(query);
        byte[] reply = answer(new String(query, "US-ASCII")).getBytes("US-ASCII");
        out.write(HEAD);
        out.writeInt(reply.length);
        out.write(reply);
        out.flush();
      }
    }
    catch (IOException e)
    {
      // the client went away
    }
  }

  private String answer(String query)
  {
    try
    {
      Element q = DocumentBuilderFactory.newInstance().newDocumentBuilder()
              .parse(new InputSource(new StringReader(query))).getDocumentElement();
      String type = q.getAttribute("Type");
      Element e = (Element) q.getElementsByTagName("*").item(0);
      if ("User".equalsIgnoreCase(type))
      {
        boolean valid = _user.equals(e.getAttribute("Name")) && _encryptedPassword.equals(e.getAttribute("Password"));
        return valid ? "<RESPONSE completed=\"true\" Type=\"User\"/>"
                : "<RESPONSE failed=\"true\" Type=\"User\">login refused</RESPONSE>";
      }
      String body = query;
      if ("LICENSE".equals(type))
      {
        String feature = e.getAttribute("FeatureCode");
        String state = "RELEASE".equals(e.getTagName()) ? "Returned"
                : _expired.contains(feature) ? "expired" : "not recognised";
        body = "Feature " + state;
      }
      return "<RESPONSE completed=\"true\" Type=\"" + XmlElement.encodeXml(type) + "\">" + body + "</RESPONSE>";
    }
    catch (Exception x)
    {
      return "<RESPONSE failed=\"true\">" + XmlElement.encodeXml(String.valueOf(x)) + "</RESPONSE>";
    }
  }
}
