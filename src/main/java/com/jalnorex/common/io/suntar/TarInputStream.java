package com.jalnorex.common.io.suntar;

import com.ice.tar.TarEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Wrapper that handles extended ('X') header entries: the " path=" record
 * found in such an entry is used as the name of the entry that follows it.
 */
public class TarInputStream extends com.ice.tar.TarInputStream
{
  /**
   * The key includes the leading space of a "length path=value" record. FILENAME_KEY_LENGHT must
   * match its length, 6.
   */
  public static String FILENAME_KEY = " path=";
  public static int FILENAME_KEY_LENGHT =6;

  public TarInputStream(InputStream entryStream)
  {
    super(entryStream);
  }

  public TarEntry getNextEntry() throws IOException
  {
    TarEntry te = super.getNextEntry();
    if (te != null)
    {
      if (te.getHeader().linkFlag == 'X')
      {
        // The lines read here are the data of the 'X' entry itself, read through this stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(this));
        String line = null;
        int index = -1;
        while ((line = reader.readLine()) != null)
        {
          if ((index = line.indexOf(FILENAME_KEY)) != -1)
          {
            break;
          }
        }
        if (index != -1)
        {
          // The rest of the line after the key becomes the name. readLine has already dropped the
          // line terminator.
          String tmp = line.substring(index + FILENAME_KEY_LENGHT);
          // The extended header only names the entry after it, so that entry is returned instead.
          // Without a path record, the 'X' entry itself is returned.
          te = super.getNextEntry();//skip the extended header entry
          te.setName(tmp);
        }
      }
    }
    return te;
  }
}
