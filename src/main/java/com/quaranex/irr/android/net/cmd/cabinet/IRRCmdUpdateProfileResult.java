/*
 * Result for the profile update; process leaves the response unread and changes no state.
 */
package com.quaranex.irr.android.net.cmd.cabinet;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.JsonElement;

public class IRRCmdUpdateProfileResult extends IRRCommandResult
{

    @Override
    public void process(JsonElement resultElement)
    {
    }
}
