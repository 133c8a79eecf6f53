package com.jalnorex.common.ipc;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Sends and reads framed messages over a socket channel. A frame is the 4 HEAD bytes, then a
 * 4-byte big-endian payload length, then the payload.
 */
public class Messenger {

	private static final int DEFAULT_TIMEOUT_MILLIS = 100;

	private static final byte[] HEAD = { 0x04, 0x00, 0x00, 0x00 };

	private String mMsg;

	private SocketChannel _socketChannel = null;

	private String _ipaddr;

	private int _port;

	public Messenger(String ip_address, int port) throws Exception {

		_ipaddr = ip_address;
		_port = port;
		openSocket();

	}

	/**
	 * With host "" and port -1, openSocket has no address to reconnect this instance to.
	 */
	public Messenger(SocketChannel socketChannel) {
		_socketChannel = socketChannel;
		_port = -1;
		_ipaddr = "";
	}

	public String getHost() {
		return _ipaddr;

	}

	public int getPort() {
		return _port;

	}

	public synchronized void send(String xmlToSend) throws Exception {
		try {
			// Blocking is set again on every send because isConnected leaves the channel
			// non-blocking.
			_socketChannel.configureBlocking(true);
			// getBytes uses the platform default charset, and the length field counts bytes, not
			// characters.
			byte[] msgBytes = xmlToSend.getBytes();
			byte[] msgLenBytes = to4Byte(msgBytes.length);
			// For example, a 10-byte payload gives an 18-byte buffer: 4 head bytes, 4 length bytes
			// and 10 payload bytes.
			ByteBuffer buffer = ByteBuffer
					.allocate(msgBytes.length + msgLenBytes.length + 4);
			buffer.rewind();
			buffer.put(HEAD);
			buffer.put(to4Byte(msgBytes.length));
			buffer.put(msgBytes);
			buffer.flip();
			_socketChannel.write(buffer);
		} catch (IOException ioee) {
			StringWriter sw = new StringWriter();
			ioee.printStackTrace(new PrintWriter(sw));
			throw new Exception("IOException occurred in Messenger.sendMsg()\n"
					+ sw.toString());
		}
	}

	public void closeSocket() {
		try {
			_socketChannel.close();
		}
		catch (IOException excep) {
			System.err.println("Failed to close socket: "+excep.getMessage());
		}
	}

	/**
	 * This is null-safe and never throws, for use in cleanup code.
	 */
	public static void close(Messenger msg)
	{
	    if( msg != null){
	      try { msg.closeSocket(); } catch(Exception e){}
	    }
	}
	
	public void openSocket() throws Exception {
		try {
			_socketChannel = SocketChannel.open();
			// The timeout is set on the underlying socket, so it governs reads made through
			// getInputStream.
			_socketChannel.socket().setSoTimeout(getSocketTimeoutOption());
			_socketChannel.connect(new InetSocketAddress(_ipaddr, _port));
		} catch (IOException ioe) {
			// The channel opened above is closed, so a failed attempt leaves no channel behind.
			if (_socketChannel != null)
				closeSocket();
			throw new Exception("Communications with " + _ipaddr + ":" + _port
					+ " could not be established", ioe);
		}
	}

	/**
	 * Obtain the socket timeout option which is expressed in (milliseconds),
	 * from system properties.
	 * 
	 * @return timeout in milliseconds
	 */
	private int getSocketTimeoutOption() {
		// Falls back to 100 ms when wm.socket.timeout is unset or is not an integer.
		int timeout = DEFAULT_TIMEOUT_MILLIS;

		String timeoutStr = System.getProperty("wm.socket.timeout");
		if (timeoutStr != null) {
			try {
				timeout = Integer.parseInt(timeoutStr);
			}
			catch (NumberFormatException ignored) {
				// just use default
			}
		}
		return timeout;
	}

	/**
	 * readAsString() summary: reads the socket data and returns the
	 * assembled full response as a string
	 * 
	 * @return String
	 */
	public synchronized String readAsString() throws Exception {
		int bytesRead = 0;
		StringBuffer strBuff = new StringBuffer();
		boolean xmldataFound = false;
		try {
			// The same 4-byte buffer is read twice. The flip after the first read resets the
			// position, so the length bytes replace the head bytes. Each read is expected to fill
			// all four bytes.
			ByteBuffer buf = ByteBuffer.allocateDirect(4);
			// the first read takes the fixed head bytes
			_socketChannel.read(buf);
			buf.flip();
			// the second read overwrites them with the length bytes
			_socketChannel.read(buf);
			buf.flip();

			// get 4 byte message length
			byte[] byteArray = new byte[4];
			buf.get(byteArray, 0, byteArray.length);
			int msgSize = toInt(byteArray);

			int xmlSize = 0;
			buf = ByteBuffer.allocateDirect(1024);
			byte[] bArray2 = new byte[1024];
			// Reads 1024-byte chunks until the stream ends or the byte count reaches the announced
			// length.
			while ((bytesRead = _socketChannel.read(buf)) != -1) {

				buf.flip();
				buf.get(bArray2, 0, bytesRead);
				buf.clear();
				xmldataFound = true;
				xmlSize += bytesRead;
				strBuff.append(new String(bArray2, 0, bytesRead));
				if (xmlSize >= msgSize)
				{
				    break;
				}
			}
			// Raised when the stream ended before any payload byte arrived.
			if (!xmldataFound) {
				throw new Exception("No return response");
			}
		} catch (IOException ioee) {
			ioee.printStackTrace();
			throw new Exception(
					"IOException occurred in Messenger.read(): "
					+ ioee.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return strBuff.toString();
	}
	

	public void readToFile(String fileName)throws Exception {
		FileOutputStream fileout=new FileOutputStream(fileName);
		readToStream(fileout);
	}
	
	/**
	 * The given stream is always closed on return, also on failure, so the caller gives up
	 * ownership of it.
	 */
	public void readToStream(java.io.OutputStream outstream)
		throws Exception {
		if (outstream == null) {
			throw new NullPointerException("Messenger: null output stream");
		}
		int bytesRead = 0;
		boolean xmldataFound = false;
		int xmlSize = 0;	
		try {
			//Determine size of content returned
			ByteBuffer buf = ByteBuffer.allocateDirect(4);
			// the first read takes the fixed head bytes
			_socketChannel.read(buf);
			buf.flip();
			// the second read overwrites them with the length bytes
			_socketChannel.read(buf);
			buf.flip();

			// get 4 byte message length
			byte[] byteArray = new byte[4];
			buf.get(byteArray, 0, byteArray.length);
			int msgSize = toInt(byteArray);
			//Stream data to the output stream
			buf = ByteBuffer.allocateDirect(1024);
			byte[] bArray2 = new byte[1024];
			int count = 0;
			while ((bytesRead = _socketChannel.read(buf)) != -1) {
				buf.flip();
				buf.get(bArray2, 0, bytesRead);
				buf.clear();
				xmldataFound = true;
				xmlSize += bytesRead;	
				outstream.write(bArray2,0,bytesRead);
				// Flushes after every eighth chunk, that is at most every 8 KB.
				if (++count % 8 == 0)
				{
					outstream.flush();
				}
				if (xmlSize >= msgSize)
				{
				    break;
				}
			}
			if (!xmldataFound) {
				throw new Exception("Messenger::readToFile(): no return response");
			}
		}
		catch (FileNotFoundException fne) {
			throw new Exception("while in Messenger::read()",fne);
		}
		catch (IOException ioee) {
			throw new Exception("while in Messenger::read()",ioee);
		}
		finally {
			if( outstream != null)outstream.close();
		}

	}
	/**
	 * Reads the 8-byte header here and returns a stream limited to the announced length. Closing
	 * that stream throws, so the Messenger must be closed instead.
	 */
	public InputStream getInputStream() throws IOException {
		//Determine size of content returned
		InputStream instream = _socketChannel.socket().getInputStream();
		//get the first essentials 8 bytes
		byte[] byteArray = new byte[8];
		int count = 0;
		int bytesread = 0;
		do {	
			bytesread += instream.read(byteArray,count,8-bytesread);
			count = bytesread;
		} while (bytesread < 8);
		byte[] byteArray2 = new byte[4];	
		for (int i = 0; i < 4; i++) {
			byteArray2[i] = byteArray[i+4];
		}
		int msgSize = toInt(byteArray2);
		return new MessengerInputStream(instream, msgSize);
	}

	/**
	 * Checks whether the connection is still valid, i.e. the peer has not
	 * closed it. Leaves the channel in non-blocking mode.
	 * 
	 * @return false if the peer has closed the connection or the read failed
	 */
	public synchronized boolean isConnected() throws Exception {
		// Up to four bytes already waiting are consumed by this probe and are not seen by later
		// reads. A read of 0 bytes still counts as connected.
		if (_socketChannel == null)
			throw new Exception("No socket channel.");
		boolean hasData = true;
		try {
			_socketChannel.configureBlocking(false);
			ByteBuffer buf = ByteBuffer.allocateDirect(4);
			int iBytesRead = _socketChannel.read(buf);
			if (iBytesRead == -1) {
				hasData = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasData = false;
		}
		return hasData;
	}

	/**
	 * Big-endian decode. The mask keeps a negative byte from sign-extending, e.g. 00 00 01 FF
	 * gives 511, not -1.
	 */
	private int toInt(byte[] byteArray) {
		int next = 0;
		int len = 4;
		int byteVal = 0;
		int mask = 0x000000FF;

		for (int i = 0; i < len; i++) {
			byteVal = next << 8 | (mask & byteArray[i]);
			next = byteVal;
		}
		return byteVal;
	}

	/**
	 * Big-endian encode, the inverse of toInt: 300 gives 00 00 01 2C.
	 */
	private byte[] to4Byte(int number) {
		int shift = 0;
		int nBytes = 4;
		int len = nBytes - 1;
		byte[] byteArray = new byte[nBytes];
		shift = number;
		for (int i = len; i >= 0; i--) {
			byteArray[i] = (byte) shift;
			shift = shift >> 8;
		}
		return byteArray;
	}

}
