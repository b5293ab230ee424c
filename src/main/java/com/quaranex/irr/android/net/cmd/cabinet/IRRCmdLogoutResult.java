/*
 * Handles a logout response by clearing the stored user through IRRSettings.logoffUser, without
 * reading the response element.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;
import com.quaranex.irr.android.util.IRRSettings;

import com.google.gson.JsonElement;

public class IRRCmdLogoutResult extends IRRCommandResult
{

    @Override
    public void process(JsonElement resultElement)
    {
        IRRSettings.logoffUser();
    }
}
