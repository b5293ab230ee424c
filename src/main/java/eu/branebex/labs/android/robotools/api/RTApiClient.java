/*
 * Turns a command into one blocking HttpURLConnection request and its reply into a result object.
 * execute builds the URL and parameters, lets onCommandPreExecute add headers, sends, copies
 * status and headers into an Apache HttpResponse, decodes the body as UTF-8 and hands it to a new
 * instance of the command's result class. The hooks fire in order, the last only for statuses
 * below 400.
 */
package eu.branebex.labs.android.robotools.api;

import eu.branebex.labs.android.robotools.content.RestRequest;
import eu.branebex.labs.android.robotools.net.RTHTTPError;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Runs RTApiCommands over HTTP: the endpoint URL plus the command's path, its parameters in the
 * query (GET, DELETE) or the body (POST, PUT; multipart when a parameter carries a file).
 * Subclasses watch each step through the onCommand hooks.
 */
public abstract class RTApiClient
{
    /**
     * Fixed for every request; multipart() writes it around each part, and the Content-Type header
     * names the same string.
     */
    private static final String BOUNDARY = "----RTApiBoundary1x9F3kQ";

    private boolean debugMode;

    public boolean isDebugMode()
    {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }

    /**
     * Base URL for the command; trailing slashes are trimmed before the command path is appended.
     */
    public abstract String getEndpointUrlFor(RTApiCommand command);

    /**
     * headers arrives empty and is filled only here; any change made here to parameters is what
     * gets encoded.
     */
    protected void onCommandPreExecute(RTApiCommand cmd, String url, List<RTPostParameter> parameters, List<RTPostParameter> headers)
    {
    }

    /**
     * Runs once status and headers are known, before the body is read, so the response has no
     * entity yet.
     */
    protected void onCommandHttpRequestDone(RTApiCommand cmd, String url, List<RTPostParameter> parameters, HttpResponse response)
    {
    }

    protected void onCommandResponseDataLoaded(RTApiCommand cmd, String url, List<RTPostParameter> parameters, HttpResponse response, String data)
    {
    }

    protected void onCommandPostExecure(RTApiCommand cmd, String url, List<RTPostParameter> parameters, HttpResponse response, RTApiCommandResult result)
    {
    }

    /**
     * Runs the command on the calling thread. Connection failures throw RTApiError NetworkError;
     * an error status throws after the result has seen the answer (so its own error wins).
     */
    public RTApiCommandResult execute(RTApiCommand cmd)
    {
        // An endpoint of base/api// and a path of ads give base/api/ads.
        final String url = getEndpointUrlFor(cmd).replaceAll("/+$", "") + "/" + cmd.buildRequestUri();
        final List<RTPostParameter> parameters = new ArrayList<RTPostParameter>();
        final List<RTPostParameter> headers = new ArrayList<RTPostParameter>();
        cmd.buildRequestParameters(parameters);
        onCommandPreExecute(cmd, url, parameters, headers);
        final StringBuffer body = new StringBuffer();
        cmd.buildRequestBody(body);
        final RTApiRequestType type = cmd.getRequestType();
        final boolean inBody = type == RTApiRequestType.POST || type == RTApiRequestType.PUT;
        boolean multipart = false;
        for (RTPostParameter p : parameters)
        {
            multipart |= p.getAttachment() != null;
        }
        final HttpResponse response;
        final String data;
        try
        {
            final String query = encode(parameters);
            // The query goes on the URL for GET and DELETE, and also for POST or PUT when explicit
            // body text takes the body; a ? or & is chosen by whether the URL already holds a ?.
            // Example: POST with body text and a=1 goes to url?a=1.
            final String full = !query.isEmpty() && (!inBody || body.length() > 0) ? url + (url.indexOf('?') < 0 ? "?" : "&") + query : url;
            final HttpURLConnection c = (HttpURLConnection) new URL(full).openConnection();
            try
            {
                c.setRequestMethod(type.name());
                c.setConnectTimeout(30000);
                c.setReadTimeout(60000);
                for (RTPostParameter h : headers)
                {
                    c.setRequestProperty(h.getName(), h.getValue());
                }
                if (inBody)
                {
                    final byte[] bytes;
                    // Body choice is explicit text first, then multipart, then form encoding. The
                    // explicit branch sets no Content-Type, and attachments are not sent then.
                    if (body.length() > 0)
                    {
                        bytes = body.toString().getBytes("UTF-8");
                    } else if (multipart)
                    {
                        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                        bytes = multipart(parameters);
                    } else
                    {
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        bytes = query.getBytes("UTF-8");
                    }
                    c.setDoOutput(true);
                    // Fixed-length streaming sends the byte count up front instead of chunking, so
                    // the bytes must be built in full first.
                    c.setFixedLengthStreamingMode(bytes.length);
                    final OutputStream out = c.getOutputStream();
                    out.write(bytes);
                    out.close();
                }
                final int status = c.getResponseCode();
                response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, c.getResponseMessage());
                for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
                {
                    for (String v : h.getValue())
                    {
                        // HttpURLConnection lists the status line under a null key; it is skipped.
                        if (h.getKey() != null)
                        {
                            response.addHeader(h.getKey(), v);
                        }
                    }
                }
                onCommandHttpRequestDone(cmd, url, parameters, response);
                // Error bodies come from the error stream, which can be null; that case yields
                // empty data.
                final InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
                final byte[] raw = in == null ? new byte[0] : RestRequest.read(in);
                response.setEntity(new ByteArrayEntity(raw));
                data = new String(raw, "UTF-8");
            } finally
            {
                c.disconnect();
            }
        } catch (IOException e)
        {
            // Any IOException here, including a bad URL or a failure reading an attachment file,
            // becomes NetworkError.
            throw new RTApiError(RTApiError.NetworkError, e);
        }
        onCommandResponseDataLoaded(cmd, url, parameters, response, data);
        final RTApiCommandResult result;
        try
        {
            // The result class needs an accessible no-arg constructor; reflection failures become
            // InternalError.
            result = (RTApiCommandResult) cmd.getResultClass().newInstance();
        } catch (ReflectiveOperationException e)
        {
            throw new RTApiError(e);
        }
        result.setCommand(cmd);
        // Parsing runs before the status check, so a result that throws its own error on a failed
        // answer takes precedence.
        result.processCommandSpecificData(data);
        final int status = response.getStatusLine().getStatusCode();
        if (status >= 400)
        {
            throw new RTApiError(new RTHTTPError(status, response.getStatusLine().getReasonPhrase()));
        }
        onCommandPostExecure(cmd, url, parameters, response, result);
        return result;
    }

    /**
     * Joins non-file parameters as name=value with &, both URL-encoded as UTF-8; a null value
     * becomes empty. The pair a and x y gives a=x+y.
     */
    private static String encode(List<RTPostParameter> parameters) throws IOException
    {
        final StringBuilder sb = new StringBuilder();
        for (RTPostParameter p : parameters)
        {
            if (p.getAttachment() == null)
            {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Every parameter becomes a part, text ones too, and each file is read whole into memory.
     */
    private static byte[] multipart(List<RTPostParameter> parameters) throws IOException
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (RTPostParameter p : parameters)
        {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getName() + "\"").getBytes("UTF-8"));
            if (p.getAttachment() == null)
            {
                out.write(("\r\n\r\n" + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
            } else
            {
                out.write(("; filename=\"" + p.getAttachment().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(RestRequest.read(new FileInputStream(p.getAttachment())));
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
