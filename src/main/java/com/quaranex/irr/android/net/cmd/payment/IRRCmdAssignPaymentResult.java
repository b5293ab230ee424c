package com.quaranex.irr.android.net.cmd.payment;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import eu.branebex.labs.gson.JsonElement;

/**
 * The response body is ignored; this result carries no data.
 */
public class IRRCmdAssignPaymentResult extends IRRCommandResult {

    @Override
    public void process(final JsonElement data) {
    }
}
