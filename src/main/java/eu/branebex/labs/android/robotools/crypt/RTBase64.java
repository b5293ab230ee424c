/*
 * Base64-encodes bytes by passing them and the caller's flags straight to Android's Base64.
 */
package eu.branebex.labs.android.robotools.crypt;

import android.util.Base64;

public class RTBase64
{
    /** Flags as android.util.Base64's: NO_WRAP = 2. */
    public static String encodeToString(byte[] input, int flags)
    {
        return Base64.encodeToString(input, flags);
    }
}
