/*
 * Result type for the payment assignment; process ignores the reply, so it carries no data.
 */
package com.quaranex.irr.android.net.cmd.payment;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.JsonElement;

public class IRRCmdAssignPaymentResult extends IRRCommandResult {

    @Override
    public void process(final JsonElement data) {
    }
}
