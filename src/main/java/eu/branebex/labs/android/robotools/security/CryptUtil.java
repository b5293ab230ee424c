/*
 * Hashes text with MD5 and writes the 16-byte digest as hex, one byte at a time.
 */
package eu.branebex.labs.android.robotools.security;

import java.security.MessageDigest;

public class CryptUtil
{
    /**
     * MD5 of the UTF-8 text as 32 lowercase hex digits.
     */
    public static String md5(String text)
    {
        try
        {
            final StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
            {
                // %02x pads each byte to two digits, so the result is always 32 characters; the
                // byte -1 prints as ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
