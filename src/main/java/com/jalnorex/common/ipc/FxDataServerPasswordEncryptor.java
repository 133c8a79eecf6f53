package com.jalnorex.common.ipc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a plain password into the form the data server login takes, so that the plain
 * password never goes over the connection. The data server keeps the same form of each
 * user's password and compares the two.
 */
public class FxDataServerPasswordEncryptor
{
  /**
   * The SHA-256 digest of the password's UTF-8 bytes, as 64 lower-case hex digits. The result
   * is plain ASCII, since the connection sends US-ASCII.
   */
  public static String encrypt(String password)
  {
    try
    {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
      StringBuffer hex = new StringBuffer(digest.length * 2);
      for (int i = 0; i < digest.length; i++)
      {
        hex.append(Character.forDigit((digest[i] >> 4) & 0xF, 16));
        hex.append(Character.forDigit(digest[i] & 0xF, 16));
      }
      return hex.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new InternalError("JVM does not support SHA-256");
    }
  }
}
