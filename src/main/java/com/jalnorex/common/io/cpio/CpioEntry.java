package com.jalnorex.common.io.cpio;

/**
 * Holds the header values of one cpio entry. CpioInputStream sets only the name, the mode and the
 * file size.
 */
public class CpioEntry implements Cloneable
{
  int _magic;
  int _device;
  int _inode;
  int _mode;
  int _uid;
  int _gid;
  int _numberOfLinks;
  int _remoteDeviceId;
  long _modifiedTime;
  long _filesize;
  String _name;
  long _offset;

  /**
   * Every header starts with six ASCII characters, which are compared against MAGIC_ODC and
   * MAGIC_ASCII.
   */
  public final static int MAGIC_BYTES = 6;
  public final static String MAGIC_ODC = "070707";
  public final static String MAGIC_ASCII = "070701"; //no checksum

  //offsets below are relative to the header bytes that follow the magic
  public final static int ODC_HEADER_BYTES = 70;
  /**
   * ODC fields end exactly at the header end: namesize covers 53..58 and filesize covers 59..69,
   * so 53+6 = 59 and 59+11 = 70 = ODC_HEADER_BYTES.
   */
  public final static int ODC_DEVICE_OFFSET = 0;

  public final static int ODC_MODE_OFFSET = 12;
  public final static int ODC_MODE_LENGTH = 6;

  public final static int ODC_NAMESIZE_OFFSET = 53;
  public final static int ODC_NAMESIZE_LENGTH = 6;

  public final static int ODC_FILESIZE_OFFSET = 59;
  public final static int ODC_FILESIZE_LENGTH = 11;

  /**
   * The ASCII header is 13 fields of 8 hex digits, so 13*8 = 104. A field's offset is its index
   * times 8: filesize is index 6 (48) and namesize is index 11 (88).
   */
  public final static int C_HEADER_BYTES = 104;
  public final static int C_MODE_OFFSET = 8 * 1;
  public final static int C_MODE_LENGTH = 8;
  public final static int C_NAMESIZE_OFFSET = 8 * 11;
  public final static int C_NAMESIZE_LENGTH = 8;
  public final static int C_FILESIZE_OFFSET = 8 * 6;
  public final static int C_FILESIZE_LENGTH = 8;

  public CpioEntry(String name)
  {
    if (name == null) throw new NullPointerException();
    // Names longer than 65535 chars are rejected at construction, so no entry holds one.
    if (name.length()> 65535) throw new IllegalArgumentException("entry name too long");
    this._name = name;
  }


  public CpioEntry(CpioEntry e)
  {
    this._magic = e._magic;
    this._device = e._device;
    this._inode = e._inode;
    this._mode = e._mode;
    this._uid = e._uid;
    this._gid = e._gid;
    this._numberOfLinks = e._numberOfLinks;
    this._remoteDeviceId = e._remoteDeviceId;
    this._modifiedTime = e._modifiedTime;
    this._filesize = e._filesize;
    this._name = e._name;
    this._offset = e._offset;
  }

  public String getName()
  {
    return _name;
  }

  public void setModifiedTime(long time)
  {
    _modifiedTime = time;
  }

  public long getModifiedTime()
  {
    return _modifiedTime;
  }

  public void setFilesize(long filesize)
  {
    // The range is 0..0xFFFFFFFF (4294967295), the largest value an 8-hex-digit size field can
    // hold.
    if (filesize < 0 || filesize > 0xFFFFFFFFL)
    {
      throw new IllegalArgumentException("invalid entry size");
    }
    _filesize = filesize;
  }

  /**
   * The filesize of this entry. This is the number of
   * bytes in this entry.
   *
   * @return the size of this entry, in bytes
   */
  public long getFilesize()
  {
    return _filesize;
  }

  /**
   * Returns true if this is a directory entry, that is its mode has the directory file type.
   */
  public boolean isDirectory()
  {
    return (_mode & 0170000) == 0040000;
  }

  public String toString()
  {
    return getName();
  }

  public int hashCode()
  {
    // The hash depends only on the name, so entries with the same name hash alike whatever their
    // size or mode.
    return _name.hashCode();
  }

  public void setUID(int uid)
  {
    _uid = uid;
  }

  public void setGID(int gid)
  {
    this._gid = gid;
  }

  public void setMode(int mode)
  {
    _mode = mode;
  }

  /**
   * A shallow copy is enough because every field is a primitive or a String.
   */
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // This should never happen
      throw new InternalError();
    }
  }


}
