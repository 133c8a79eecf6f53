package com.jalnorex.common.io.cpio;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * This class implements an input stream filter for reading files in the CPIO format.
 * Although only minimal support is incorporated, enough method exist to make it usable
 * as an drop in replacement for the TarInputStream class.
 */
public class CpioInputStream extends FilterInputStream
{
  private CpioEntry _entry;
  private long _remaining;
  /**
   * Padding bytes that follow the current entry's data, always 0..3. They are consumed at the
   * start of the next readHeader.
   */
  private int _padRemaining = 0;
  /**
   * 512 bytes covers the largest fixed header read (104) and the padding (at most 3).
   */
  private byte[] _tmpbuf = new byte[512];
  private boolean _closed = false;
  private boolean _entryEOF = false;
  /**
   * Grows as longer names arrive, never shrinks, and is reused for every entry.
   */
  private byte[] _nameBuf = new byte[256];

  private void ensureOpen() throws IOException
  {
    if (_closed)
    {
      throw new IOException("Stream closed");
    }
  }

  public CpioInputStream(InputStream in)
  {
    super(in);
    if (this.in == null)
    {
      throw new NullPointerException("in is null");
    }
  }

  /**
   * Returns the next CPIO entry in the archive, or {@code null} if
   * there are no more entries. Note that this does not return the
   * single trailing entry.
   *
   * <p> If there is a current entry, it will be closed before
   * attempting to read the next entry.
   *
   * @return the next CPIO entry
   * @throws IOException if a CPIO archive error occurred
   */
  public CpioEntry getNextEntry() throws IOException
  {
    ensureOpen();

    // Drains unread data so the stream sits at the padding and next header, not mid-entry.
    if (_entry != null)
    {
      closeEntry();
    }
    if ((_entry = readHeader()) == null)
    {
      return null;
    }
    _remaining = _entry.getFilesize();
    _entryEOF = false;
    return _entry;
  }

  /**
   * Closes the current CPIO entry and positions the stream for reading
   * the next entry.
   *
   * @throws IOException if a CPIO archive error occurred
   */
  public void closeEntry() throws IOException
  {
    ensureOpen();
    // read returns -1 once _remaining reaches 0 or there is no entry, so this consumes exactly the
    // rest of the data and leaves the padding.
    while (read(_tmpbuf, 0, _tmpbuf.length) != -1)
    {
      ;
    }
    _entryEOF = true;
  }

  /**
   * Returns 0 after EOF has reached for the current entry data, otherwise
   * always return 1.
   * <p>
   * Programs should not count on this method to return the actual number
   * of bytes that could be read without blocking.
   *
   * @return 1 before EOF and 0 after EOF has reached for current entry.
   * @throws IOException if an I/O error occurs.
   */
  public int available() throws IOException
  {
    ensureOpen();
    return _entryEOF ? 0 : 1;
  }

  /**
   * Reads from the current CPIO entry into an array of bytes.
   * If {@code len} is not zero, the method
   * blocks until some input is available; otherwise, no
   * bytes are read and {@code 0} is returned.
   *
   * @param buf the buffer into which the data is read
   * @param off the start offset in the destination array {@code b}
   * @param len the maximum number of bytes read
   * @return the actual number of bytes read, or -1 if the end of the
   * entry is reached
   * @throws NullPointerException      If {@code buf} is {@code null}.
   * @throws IndexOutOfBoundsException If {@code off} is negative,
   *                                   {@code len} is negative, or {@code len} is greater than
   *                                   {@code buf.length - off}
   * @throws IOException               if a CPIO archive error has occurred
   */
  public int read(byte[] buf, int off, int len) throws IOException
  {
    ensureOpen();
    if (off < 0 || len < 0 || off > buf.length - len)
    {
      throw new IndexOutOfBoundsException();
    }
    else if (len == 0)
    {
      return 0;
    }

    if (_entry == null)
    {
      return -1;
    }
    // Clearing _entry makes later reads and closeEntry return -1 immediately.
    if (_remaining <= 0)
    {
      _entryEOF = true;
      _entry = null;
      return -1;
    }
    if (len > _remaining)
    {
      // The cast cannot overflow: readHeader parses the size into an int, so _remaining never
      // exceeds Integer.MAX_VALUE.
      len = (int) _remaining; // filesize can't be larger than Integer.MAX.
    }
    int count = in.read(buf, off, len);
    if (count == -1)
    {
      // A truncated archive raises an error instead of returning -1, so it cannot pass for a
      // normal end of entry.
      throw new IOException("unexpected EOF");
    }
    _remaining -= count;
    return count;
  }

  /**
   * Reads one byte of the current CPIO entry.
   *
   * @return the byte, or -1 if the end of the entry is reached
   * @throws IOException if a CPIO archive error has occurred
   */
  public int read() throws IOException
  {
    return read(_tmpbuf, 0, 1) == -1 ? -1 : _tmpbuf[0] & 0xff;
  }

  /**
   * Skips over the given {@code n} bytes of the current CPIO entry.
   *
   * @param n the number of bytes to skip
   * @return the actual number of bytes skipped
   * @throws IllegalArgumentException if the {@code n} is negative.
   * @throws IOException              if an I/O error occurs.
   */
  public long skip(long n) throws IOException
  {
    if (n < 0)
    {
      throw new IllegalArgumentException("negative skip length");
    }
    ensureOpen();
    // One call skips at most Integer.MAX_VALUE bytes and never goes past the current entry's data.
    int max = (int) Math.min(n, Integer.MAX_VALUE);
    int total = 0;
    while (total < max)
    {
      int len = max - total;
      if (len > _tmpbuf.length)
      {
        len = _tmpbuf.length;
      }
      if ((len = read(_tmpbuf, 0, len)) == -1)
      {
        _entryEOF = true;
        break;
      }
      total += len;
    }
    return total;
  }

  /**
   * Closes this input stream and releases any system resources associated
   * with the stream.
   *
   * @throws IOException if an I/O error has occurred
   */
  public void close() throws IOException
  {
    if (!_closed)
    {
      in.close();
      _closed = true;
    }
  }

  /*
   * Reads the next CPIO header and returns the next entry in the CPIO
   * archive. Returns null if there are no more entries. The header
   * magic number is two versions:
   *
   * c_magic "070707" for odc format
   * c_magic "070701" for ASCII format (no checksum)
   */
  private CpioEntry readHeader() throws IOException
  {
    int namesize = 0;
    int filesize = 0;
    int mode = 0;
    int headerSize = 0;
    int entrySize = 0;
    String magic = "";

    // This must run before the magic read, or the pad bytes would be taken as the start of the
    // magic. For example, filesize 5 leaves 3 pad bytes.
    if (_padRemaining > 0)
    {
      //skip over padded bytes from previous read
      readFully(_tmpbuf, 0, _padRemaining);
    }

    // EOF anywhere in the magic or fixed header is treated as the end of the archive, not as an
    // error.
    try
    {
      //read in six bytes which should contain the cpio magic values
      readFully(_tmpbuf, 0, CpioEntry.MAGIC_BYTES);
      magic = new String(_tmpbuf, 0, CpioEntry.MAGIC_BYTES);
      // The header length depends on the magic. An unknown magic still reads 104 bytes and is then
      // rejected below.
      readFully(_tmpbuf, 0, (magic.equals(CpioEntry.MAGIC_ODC) ? CpioEntry.ODC_HEADER_BYTES : CpioEntry.C_HEADER_BYTES));
    }
    catch (EOFException eof)
    {
      //returning null here indicates end of archive
      return null;
    }

    if (magic.equals(CpioEntry.MAGIC_ODC))
    {
      namesize = Integer.parseInt(new String(_tmpbuf, CpioEntry.ODC_NAMESIZE_OFFSET, CpioEntry.ODC_NAMESIZE_LENGTH), 8);
      filesize = Integer.parseInt(new String(_tmpbuf, CpioEntry.ODC_FILESIZE_OFFSET, CpioEntry.ODC_FILESIZE_LENGTH), 8);
      mode = Integer.parseInt(new String(_tmpbuf, CpioEntry.ODC_MODE_OFFSET, CpioEntry.ODC_MODE_LENGTH), 8);
      // ODC names and data are unpadded, so exactly namesize bytes follow and no data padding is
      // pending.
      entrySize = namesize;
      headerSize = entrySize;
      _padRemaining = 0;
    }
    else if (magic.equals(CpioEntry.MAGIC_ASCII))
    {
      namesize = Integer.parseInt(new String(_tmpbuf, CpioEntry.C_NAMESIZE_OFFSET, CpioEntry.C_NAMESIZE_LENGTH), 16);
      filesize = Integer.parseInt(new String(_tmpbuf, CpioEntry.C_FILESIZE_OFFSET, CpioEntry.C_FILESIZE_LENGTH), 16);
      mode = Integer.parseInt(new String(_tmpbuf, CpioEntry.C_MODE_OFFSET, CpioEntry.C_MODE_LENGTH), 16);
      // Header plus name is 110+namesize bytes. 104 is a multiple of 4, so padding 6+namesize
      // gives the same result. Example: namesize 11 gives 6+11 = 17, pad 3, entrySize 14, and
      // 110+14 = 124 = 31*4.
      headerSize = CpioEntry.MAGIC_BYTES + namesize;
      //the name is padded so that header plus name ends on a 4-byte boundary
      entrySize = namesize + pad(headerSize, 4);
      _padRemaining = pad(filesize, 4);
    }
    else
    {
      throw new IOException("Unrecognized cpio magic number: " + magic);
    }

    // pad is 0..3, so entrySize < namesize only when namesize+pad overflows int.
    if (namesize < 0 || filesize < 0 || entrySize < namesize)
    {
      throw new IOException("Invalid cpio header sizes: namesize=" + namesize + ", filesize=" + filesize);
    }

    //now read in the header name, growing the buffer as the bytes arrive
    int nameRead = 0;
    // The buffer doubles, capped at entrySize. Example: entrySize 600 reads 256, grows to 512,
    // reads 256, grows to 600, reads 88.
    while (nameRead < entrySize)
    {
      if (nameRead == _nameBuf.length)
      {
        int newLength = (int) Math.min((long) _nameBuf.length * 2, (long) entrySize);
        _nameBuf = Arrays.copyOf(_nameBuf, newLength);
      }
      int chunk = Math.min(entrySize, _nameBuf.length) - nameRead;
      readFully(_nameBuf, nameRead, chunk);
      nameRead += chunk;
    }

    //create a new cpioEntry object and set values
    // namesize counts the name's terminating NUL, which is not part of the name.
    String name = new String(_nameBuf, 0, (namesize > 0 && _nameBuf[namesize - 1] == 0) ? namesize - 1 : namesize);
    // A zero-size trailer ends the archive and is never returned.
    if (filesize == 0 && name.startsWith("TRAILER!!!"))
    {
      return null;
    }
    CpioEntry e = createCpioEntry(name);
    e.setFilesize(filesize);
    e._mode = mode;
    return e;
  }

  /**
   * The result is always 0..div-1, also for negative i, since Java's % keeps the sign. For i=-1:
   * (4-(-1))%4 = 1.
   */
  private int pad(int i, int div)
  {
    return (div - (i % div)) % div;
  }


  /**
   * Creates a CpioEntry for the specified CPIO entry name. The
   * default implementation uses the CpioEntry(String) constructor.
   *
   * @param name the name of the CPIO entry
   * @return the created CPIO entry
   */
  protected CpioEntry createCpioEntry(String name)
  {
    return new CpioEntry(name);
  }

  /**
   * Fill the buffer fully by looping on inputStream.read().
   * Throw EOFException if end-of-file is reached and the
   * buffer has not been filed yet.
   *
   * @param buf this param is filled fully
   * @param off read from inputStream to buf[off]
   * @param len amount of bytes to read
   * @throws java.io.EOFException
   */
  private void readFully(byte[] buf, int off, int len) throws IOException
  {
    int bytesRead;
    // in.read may return fewer bytes than asked, so the loop continues until len bytes have
    // arrived.
    while (len > 0)
    {
      if ((bytesRead = in.read(buf, off, len)) == -1)
      {
        throw new EOFException();
      }
      off += bytesRead;
      len -= bytesRead;
    }
  }
}
