/*
 * Configures the API client that every IRRCommand shares. It picks the endpoint URL, adds the auth
 * token to each command's parameter list in the pre-execute hook, and writes request traces to
 * stderr only while debug mode is on. execute wraps the library's execution so that error code
 * 100001 leaves as an IRRInternetError. The base class calls these hooks around each command it
 * executes.
 */
package com.quaranex.irr.android.net;

import com.quaranex.irr.android.util.IRRSettings;

import eu.branebex.labs.android.robotools.api.RTApiClient;
import eu.branebex.labs.android.robotools.api.RTApiCommand;
import eu.branebex.labs.android.robotools.api.RTApiCommandResult;
import eu.branebex.labs.android.robotools.api.RTApiError;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

import org.apache.http.HttpResponse;

public class IRRClient extends RTApiClient
{
    /**
     * Application ID to communicate with server
     */
    public static final String ApplicationID="YOUR_APPLICATION_ID";

    private static final String IRRDevelopemntUrl="https://classifieds.example/mobile_api/1.1";
    private static final String IRRProductionUrl="https://classifieds.example/mobile_api/1.1";

    public IRRClient()
    {
        // Debug mode starts off, so a new client prints nothing to stderr unless someone turns
        // debug mode on later.
        setDebugMode(false);
    }


    @Override
    public String getEndpointUrlFor(RTApiCommand rtCommand)
    {
        if (isDebugMode())
        {
        }

        // The system property irr.api.url.1_1 overrides the built-in URL when it is set; the
        // result never depends on the command passed in.
        return System.getProperty("irr.api.url.1_1", IRRProductionUrl);
    }

    @Override
    protected void onCommandHttpRequestDone(RTApiCommand rtApiCommand, String s, List<RTPostParameter> rtPostParameters, HttpResponse httpResponse)
    {
        // Only in debug mode, prints the second hook argument after a >>>> marker.
        if (isDebugMode()) System.err.println(">>>> "+s);
    }

    @Override
    protected void onCommandResponseDataLoaded(RTApiCommand rtApiCommand, String s, List<RTPostParameter> rtPostParameters, HttpResponse httpResponse, String s1)
    {

    }

    @Override
    protected void onCommandPostExecure(RTApiCommand rtApiCommand, String s, List<RTPostParameter> rtPostParameters, HttpResponse httpResponse, RTApiCommandResult rtApiCommandResult)
    {

    }

    @Override
    protected void onCommandPreExecute(RTApiCommand cmd, String url, List<RTPostParameter> parameters, List<RTPostParameter> headers)
    {
        // The token is appended to the list the caller passed in, so it travels with the command's
        // own parameters; unauthenticated requests carry no token at all.
        if (IRRSettings.isAuthenticated())
        {
            parameters.add(new RTPostParameter("auth_token", IRRSettings.getAuthToken()));
        }

        if (isDebugMode())
        {
            // The listing runs after the token is appended, so it shows every parameter that will
            // be sent, the token entry included.
            for (RTPostParameter param : parameters)
            {
                // the auth token is masked so it never reaches the log
                System.err.println(String.format("%s -> %s", param.getName(), "auth_token".equals(param.getName()) ? "***" : param.getValue()));
            }
        }
    }

    @Override
    public RTApiCommandResult execute(RTApiCommand cmd)
    {
        try
        {
            return super.execute(cmd);
        }
        catch (RTApiError err)
        {
            // 100001: client-side network access failure
            if (err.getErrorCode()== 100001)
            {
                throw new IRRInternetError(err);
            }

            // Every other error code is rethrown unchanged.
            throw err;
        }
    }
}
