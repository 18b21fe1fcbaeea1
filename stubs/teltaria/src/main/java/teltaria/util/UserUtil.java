// Small working replacement for the Teltaria toolkit: user credential digest.
package teltaria.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UserUtil
{
  private UserUtil() {}

  /**
   * SHA-1 of the UTF-8 text "user:pass" (20 bytes). A device stores this per user (sys::User cred)
   * and DASP authentication proves knowledge of it.
   */
  public static byte[] credentials(String user, String pass)
  {
    try
    {
      return MessageDigest.getInstance("SHA-1").digest((user + ":" + pass).getBytes(StandardCharsets.UTF_8));
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
