/*
 * Builds and sends one HTTP request with HttpURLConnection on the calling thread. Params collected
 * by param are URL-encoded into the query or a form body. When files are present, a multipart body
 * is built fully in memory and sent with a fixed length. The response body, including on error
 * statuses, goes to validateResponse before the status is checked. Only a status below 400 reaches
 * parse. cancel may run from another thread: it disconnects the live connection, and execute then
 * ends with CancellationException.
 */
package eu.branebex.labs.android.robotools.content;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.json.JSONException;

/**
 * One HTTP call: params go in the query for GET and DELETE and in the body for POST and PUT (as
 * multipart/form-data when files are attached). The answer passes validateResponse, then parse.
 */
public abstract class RestRequest<T>
{
    public enum Method
    {
        GET, POST, PUT, DELETE
    }

    /**
     * Separates the multipart parts. Each part opens with two dashes plus this string, and the
     * body ends with it followed by two more dashes.
     */
    private static final String BOUNDARY = "----RTBoundary7MA4YWxkTrZu0gW";

    protected final Method mMethod;

    protected final String mUrl;

    /**
     * Name/value pairs kept as a list, so repeated names are all sent, in the order added.
     */
    protected final List<String[]> mParams = new ArrayList<String[]>();

    /**
     * Insertion-ordered, but adding the same name again replaces the earlier file.
     */
    protected final Map<CharSequence, Uri> mFiles = new LinkedHashMap<CharSequence, Uri>();

    private volatile boolean mCancelled;

    /**
     * Volatile so cancel on another thread sees the connection execute opened.
     */
    private volatile HttpURLConnection mConnection;

    public RestRequest(Method method, CharSequence url)
    {
        mMethod = method;
        mUrl = url.toString();
    }

    /**
     * Adds a parameter; a null value is not sent.
     */
    public RestRequest<T> param(CharSequence name, Object value)
    {
        if (value != null)
        {
            mParams.add(new String[]{name.toString(), value.toString()});
        }
        return this;
    }

    /**
     * Attaches a file (a file:// Uri) under the given name.
     */
    public RestRequest<T> files(CharSequence name, Uri file)
    {
        mFiles.put(name, file);
        return this;
    }

    protected abstract T parse(String response) throws JSONException;

    /**
     * Checks the raw answer before parse; the returned text is what parse gets.
     */
    protected String validateResponse(String response) throws ServerException
    {
        return response;
    }

    /**
     * Runs on the executing thread before the connection is opened.
     */
    protected void onPreExecute()
    {
    }

    /**
     * Stops the request: a running execute ends with CancellationException.
     */
    public void cancel()
    {
        mCancelled = true;
        // Copied to a local because execute's finally block may set the field to null at any
        // moment.
        final HttpURLConnection c = mConnection;
        if (c != null)
        {
            c.disconnect();
        }
    }

    private void checkCancelled()
    {
        if (mCancelled)
        {
            throw new CancellationException();
        }
    }

    /**
     * Runs the request on the calling thread.
     */
    public T execute() throws ServerException, IOException, JSONException
    {
        // A request cancelled before it starts never connects.
        checkCancelled();
        onPreExecute();
        final String query = encode(mParams);
        final boolean inBody = mMethod == Method.POST || mMethod == Method.PUT;
        String url = mUrl;
        if (!inBody && query.length() > 0)
        {
            url += (url.indexOf('?') < 0 ? '?' : '&') + query;
        }
        final HttpURLConnection c = mConnection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            c.setRequestMethod(mMethod.name());
            // Timeouts in milliseconds: 30 s to connect, 60 s between reads.
            c.setConnectTimeout(30000);
            c.setReadTimeout(60000);
            if (inBody)
            {
                c.setDoOutput(true);
                final byte[] body;
                if (mFiles.isEmpty())
                {
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = query.getBytes("UTF-8");
                } else
                {
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    body = multipart();
                }
                // Needs the whole body's length up front, which is why files are read into memory
                // first.
                c.setFixedLengthStreamingMode(body.length);
                final OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            final int status = c.getResponseCode();
            // Statuses of 400 and up give their body through getErrorStream, which can be null;
            // that case gives an empty string.
            final InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            final String response = in == null ? "" : new String(read(in), "UTF-8");
            checkCancelled();
            // Runs before the status check, so a subclass can turn an error body into a
            // ServerException with the server's own message.
            final String valid = validateResponse(response);
            if (status >= 400)
            {
                // For example, a 404 gives "HTTP 404 " followed by the URL, which includes any
                // query.
                throw new IOException("HTTP " + status + " " + url);
            }
            return parse(valid);
        } catch (IOException e)
        {
            // An IOException caused by cancel's disconnect comes out as CancellationException
            // instead.
            checkCancelled();
            throw e;
        } finally
        {
            mConnection = null;
            c.disconnect();
        }
    }

    /**
     * Example: name "a b" and value "x&y" give "a+b=x%26y". Pairs are joined with "&", and no
     * params give "".
     */
    private static String encode(List<String[]> params) throws IOException
    {
        final StringBuilder sb = new StringBuilder();
        for (String[] p : params)
        {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
        }
        return sb.toString();
    }

    private byte[] multipart() throws IOException
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] p : mParams)
        {
            // In multipart bodies, names and values are written as raw UTF-8, not URL-encoded.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<CharSequence, Uri> f : mFiles.entrySet())
        {
            // Only the Uri's path is used, so it must name a local file.
            final File file = new File(f.getValue().getPath());
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(read(new FileInputStream(file)));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] read(InputStream in) throws IOException
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream. Zero cannot occur with a non-empty buffer, so
        // the loop stops only at the end.
        for (int n; (n = in.read(buf)) > 0; )
        {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
