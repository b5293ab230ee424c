/*
 * Base class for the app's API commands that gives every instance one lazily created IRRClient, so
 * debug mode and other client state are common to all commands.
 */
package com.quaranex.irr.android.net.cmd;

import com.quaranex.irr.android.net.IRRClient;

import eu.branebex.labs.android.robotools.api.RTApiClient;
import eu.branebex.labs.android.robotools.api.RTApiCommand;

public abstract class IRRCommand extends RTApiCommand
{
    private static IRRClient client;

    public IRRCommand(Class resultClass)
    {
        super(resultClass);
    }


    @Override
    public RTApiClient getClient()
    {
        // Locking on the class makes the null check and the creation one step, so threads that
        // race on first use still share a single client.
        synchronized (IRRCommand.class)
        {
            if (client == null)
            {
                client = new IRRClient();
            }

            return client;
        }
    }
}
