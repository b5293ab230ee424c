package eu.branebex.labs.android.robotools.content;

/**
 * An error the server reported in its answer.
 */
public class ServerException extends Exception
{
    public final int code;

    public final CharSequence message;

    public ServerException(int code, CharSequence message)
    {
        super(String.valueOf(message));
        this.code = code;
        this.message = message;
    }
}
