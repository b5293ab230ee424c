/*
 * Builds a DELETE request for one advertisement. The id goes into the URI path, and neither
 * parameters nor a body are added. The `Result` type ignores the response payload, so success
 * carries no data.
 */
package com.quaranex.irr.android.net.cmd.adverts;

import com.google.gson.JsonElement;
import com.quaranex.irr.android.net.cmd.IRRCommand;
import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdDeleteAdvert extends IRRCommand {

    /**
     * Only used to build the request path.
     */
    private long id;

    public IRRCmdDeleteAdvert(long id) {
        // Hands the base command the type that will process the server response.
        super(Result.class);

        this.id = id;
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> parameterList) {

    }

    @Override
    public void buildRequestBody(StringBuffer body) {

    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.DELETE;
    }

    @Override
    public String buildRequestUri() {
        // `%s` formats the long in decimal; for example, id 42 yields "advertisements/advert/42".
        return String.format("advertisements/advert/%s", id);
    }

    public static class Result extends IRRCommandResult {
        @Override
        public void process(JsonElement result) {}
    }
}
