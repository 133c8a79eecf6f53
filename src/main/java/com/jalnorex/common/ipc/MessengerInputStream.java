/*
 * Limits a socket input stream to one framed message: Messenger.getInputStream consumes the 8-byte
 * header, then wraps the raw stream with the announced payload length. Each read or skip counts
 * the bytes it delivers, and asks the underlying stream for no more than remain. Callers never
 * close it and close the Messenger instead.
 */
package com.jalnorex.common.ipc;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads report end of stream once the message length from the frame header is reached, even
 * while the socket stays open.
 */
public class MessengerInputStream extends InputStream {
	private InputStream _underlyingStream = null;
	private long _streamLength = 0;
	/**
	 * Bytes delivered so far; reads stop once this reaches _streamLength.
	 */
	private long _bytesRead = 0;
	
	/**
	 * A negative numBytes makes every read return -1 at once, since 0 is already at or past it.
	 */
	public MessengerInputStream(InputStream underlyingStream, int numBytes) {
		_underlyingStream = underlyingStream;
		_streamLength = numBytes;
	}
	
	public int read() throws IOException {
		if (_bytesRead >= _streamLength) {
			return -1;
		}
		int ret = _underlyingStream.read();
		if (ret != -1) {
			++_bytesRead;
		}
		return ret;
	}
	
	public int available() throws IOException {
		if (_bytesRead == _streamLength) {
			return 0;
		}
		else {
			return _underlyingStream.available();
		}
	}
	
	/**
	 * The underlying stream belongs to the Messenger's socket, and closing a socket's input stream
	 * closes the socket.
	 */
	public void close() throws IOException {
		throw new IOException("MessengerInputStream: should call close on Messenger instead");
	}
	
	public synchronized void mark(int readlimit) {
		_underlyingStream.mark(readlimit);
	}
	
	public boolean markSupported() {
		return _underlyingStream.markSupported();
	}
	
	public int read(byte[] b, int off, int len) throws IOException {
		if (_bytesRead >= _streamLength) {
			return -1;
		}
		else {
			// The request is clipped to what remains, e.g. a 1024-byte request with 300 left asks
			// for 300, so bytes after this message stay unread.
			int ret = _underlyingStream.read(b, off, (int) Math.min(len, _streamLength - _bytesRead));
			if (ret != -1) {
				_bytesRead += ret;
			}
			return ret;
		}
	}
	
	public int read(byte[] b) throws IOException {
		if (_bytesRead >= _streamLength) {
			return -1;
		}
		else {
			int ret = _underlyingStream.read(b, 0, (int) Math.min(b.length, _streamLength - _bytesRead));
			if (ret != -1) {
				_bytesRead += ret;
			}
			return ret;
		}
	}
	
	public synchronized void reset() throws IOException {
		_underlyingStream.reset();
	}
	
	public long skip(long n) throws IOException {
		if (_bytesRead == _streamLength) {
			return 0;
		}
		else {
			// Skipped bytes count toward the limit just as read bytes do.
			long skipped = _underlyingStream.skip(Math.min(n, _streamLength - _bytesRead));
			_bytesRead += skipped;
			return skipped;
		}
	}
}
