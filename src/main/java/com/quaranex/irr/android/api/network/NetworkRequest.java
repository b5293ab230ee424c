/*
 * Wraps one HttpURLConnection call. A static factory fixes the URL, the method and, for POST only,
 * the files. getResponse then opens the connection, writes a multipart body for POST and reads
 * back the body as text through NetworkUtil. Each call opens and disconnects its own connection,
 * and any IOException on the way surfaces as a NetworkException.
 */
package com.quaranex.irr.android.api.network;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP call to the API: the parameters travel in the URL; a POST also sends its files as
 * multipart/form-data. The call is made when the response is asked for.
 */
public class NetworkRequest {

    /**
     * The Content-Type header and every delimiter in writeMultipart must use this same value.
     */
    private static final String BOUNDARY = "----IrrFormBoundary7MA4YWxkTrZu0gW";

    private final String mUrl;
    private final String mMethod;
    /**
     * Maps each field name to its file; it is null from every factory except postRequest, which
     * may also pass null.
     */
    private final Map<String, File> mFiles;

    private NetworkRequest(String url, String method, Map<String, File> files) {
        mUrl = url;
        mMethod = method;
        mFiles = files;
    }

    public static NetworkRequest getRequest(String url) {
        return new NetworkRequest(url, "GET", null);
    }

    public static NetworkRequest postRequest(String url, Map<String, File> files) {
        return new NetworkRequest(url, "POST", files);
    }

    public static NetworkRequest deleteRequest(String url) {
        return new NetworkRequest(url, "DELETE", null);
    }

    public static NetworkRequest putRequest(String url) {
        return new NetworkRequest(url, "PUT", null);
    }

    /**
     * The response body as text, whatever the HTTP status.
     */
    public String getResponse() throws NetworkException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            // Connect timeout is 30 s and read timeout is 60 s; passing either raises an
            // IOException that becomes a NetworkException.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod(mMethod);
            if ("POST".equals(mMethod)) {
                // The body has to be written before getResponseCode, because asking for the code
                // sends the request and no output can follow.
                writeMultipart(connection);
            }
            // Statuses of 400 and up are read from the error stream, so a server error's body
            // comes back as a normal result rather than an exception.
            InputStream is = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (is == null) {
                throw new IOException("HTTP " + connection.getResponseCode() + " without a body");
            }
            try {
                return NetworkUtil.convertStreamToString(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            throw new NetworkException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void writeMultipart(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        try {
            if (mFiles != null) {
                for (Map.Entry<String, File> file : mFiles.entrySet()) {
                    out.writeBytes("--" + BOUNDARY + "\r\n");
                    out.writeBytes("Content-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().getName() + "\"\r\n");
                    // Every part is declared as JPEG, whatever the file holds.
                    out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
                    FileInputStream in = new FileInputStream(file.getValue());
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    out.writeBytes("\r\n");
                }
            }
            // The closing delimiter is written even when there are no files, so an empty POST
            // still sends a well-formed multipart body.
            out.writeBytes("--" + BOUNDARY + "--\r\n");
        } finally {
            out.close();
        }
    }
}
