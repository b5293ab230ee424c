package eu.branebex.labs.android.robotools.api;

import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

/**
 * One API call: its path, parameters, body and method, run by the client getClient returns into
 * an instance of the result class.
 */
public abstract class RTApiCommand
{
    private final Class resultClass;

    public RTApiCommand(Class resultClass)
    {
        this.resultClass = resultClass;
    }

    public Class getResultClass()
    {
        return resultClass;
    }

    public abstract RTApiClient getClient();

    public abstract String buildRequestUri();

    public abstract void buildRequestParameters(List<RTPostParameter> parameters);

    public abstract void buildRequestBody(StringBuffer body);

    public abstract RTApiRequestType getRequestType();

    /**
     * Runs the command on the calling thread.
     */
    public RTApiCommandResult execute()
    {
        return getClient().execute(this);
    }
}
