/*
 * Reads the nonce field of the reply as a long; a missing field throws, and the value stays 0
 * until process runs.
 */
package com.quaranex.irr.android.net.cmd.payment;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.JsonElement;

public class IRRCmdNonceResult extends IRRCommandResult {

    private long nonce;

    @Override
    public void process(final JsonElement data) {
        nonce = data.getAsJsonObject().get("nonce").getAsLong();
    }

    public long getNonce() {
        return nonce;
    }
}
