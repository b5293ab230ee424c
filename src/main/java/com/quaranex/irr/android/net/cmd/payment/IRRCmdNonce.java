/*
 * Builds a GET request to the nonce path with no parameters and no body. IRRCmdNonceResult reads
 * the reply as a single number.
 */
package com.quaranex.irr.android.net.cmd.payment;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdNonce extends IRRCommand {

    public IRRCmdNonce() {
        super(IRRCmdNonceResult.class);
    }

    @Override
    public String buildRequestUri() {
        return "nonce";
    }

    @Override
    public void buildRequestParameters(final List<RTPostParameter> pp) {
    }

    @Override
    public void buildRequestBody(final StringBuffer stringBuffer) {
    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
