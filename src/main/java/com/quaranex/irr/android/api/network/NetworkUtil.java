/*
 * Collects all the bytes before decoding, so a UTF-8 character split across two 8192-byte reads
 * still decodes whole; the stream is not closed here, and NetworkRequest closes it itself.
 */
package com.quaranex.irr.android.api.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetworkUtil {

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = is.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
