/*
 * Holds the status code and reason text of an HTTP error answer; both are fixed at construction
 * and only read afterward.
 */
package eu.branebex.labs.android.robotools.net;

/**
 * An HTTP answer with an error status.
 */
public class RTHTTPError
{
    private final int statusCode;

    private final String reason;

    public RTHTTPError(int statusCode, String reason)
    {
        this.statusCode = statusCode;
        this.reason = reason;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public String getReason()
    {
        return reason;
    }
}
