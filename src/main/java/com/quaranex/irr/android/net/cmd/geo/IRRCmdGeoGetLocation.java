/*
 * Command for a parameterless GET to iplocation, whose reply IRRCmdGeoGetLocationResult turns into
 * a single region.
 */
package com.quaranex.irr.android.net.cmd.geo;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGeoGetLocation extends IRRCommand {

    public IRRCmdGeoGetLocation() {
        super(IRRCmdGeoGetLocationResult.class);
    }

    @Override
    public String buildRequestUri() {
        return "iplocation";
    }

    /**
     * Parameters and body stay empty, so the request is the path alone.
     */
    @Override
    public void buildRequestParameters(List<RTPostParameter> rtPostParameters) {

    }

    @Override
    public void buildRequestBody(StringBuffer stringBuffer) {

    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
