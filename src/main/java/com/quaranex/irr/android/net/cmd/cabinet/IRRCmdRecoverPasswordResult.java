/*
 * Result for the password-restore command; process reads nothing from the response and stores no
 * state.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.JsonElement;

public class IRRCmdRecoverPasswordResult extends IRRCommandResult
{

    @Override
    public void process(JsonElement resultElement)
    {
    }
}
