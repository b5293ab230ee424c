/*
 * Unchecked error that the mapper throws for mapping, reflection and query-building failures,
 * optionally wrapping the cause.
 */
package eu.branebex.labs.android.sorm;

public class MojormException extends RuntimeException
{
    public MojormException(final String message)
    {
        super(message);
    }

    public MojormException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
