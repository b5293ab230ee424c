package eu.branebex.labs.android.robotools.api;

import eu.branebex.labs.android.robotools.net.RTHTTPError;

/**
 * A failed API command: a server or HTTP error code, or a wrapped cause.
 */
public class RTApiError extends RuntimeException
{
    /** The server could not be reached or the connection failed. */
    public static final int NetworkError = 100001;

    /** Any other failure of the client itself. */
    public static final int InternalError = 100000;

    private final int errorCode;

    public RTApiError(Throwable internal)
    {
        super(internal.getMessage(), internal);
        errorCode = InternalError;
    }

    public RTApiError(int errorCode)
    {
        this(errorCode, "API error " + errorCode);
    }

    public RTApiError(int errorCode, String details)
    {
        super(details);
        this.errorCode = errorCode;
    }

    public RTApiError(int errorCode, Throwable internal)
    {
        super(internal.getMessage(), internal);
        this.errorCode = errorCode;
    }

    public RTApiError(RTHTTPError httpError)
    {
        this(httpError.getStatusCode(), "HTTP " + httpError.getStatusCode() + " " + httpError.getReason());
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
