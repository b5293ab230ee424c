package com.quaranex.irr.android.net.cmd.promo;

import android.text.TextUtils;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGetPromo extends IRRCommand {

    /**
     * -1 means no type filter; buildRequestParameters sends "type" only for values of zero or
     * above.
     */
    private int type = -1;
    private String categoryId;

    public IRRCmdGetPromo() {
        super(IRRCmdGetPromoResult.class);
    }

    public IRRCmdGetPromo(int type, String categoryId) {
        super(IRRCmdGetPromoResult.class);
        this.categoryId = categoryId;
        this.type = type;
    }

    @Override
    public String buildRequestUri() {
        return "promo";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> parameters) {
        if (type >= 0) {
            parameters.add(new RTPostParameter("type", "" + type));
        }
        // A null or empty category id leaves the "category" parameter out of the request.
        if (!TextUtils.isEmpty(categoryId)) {
            parameters.add(new RTPostParameter("category", categoryId));
        }
        // Sent on every request, whatever the filters.
        parameters.add(new RTPostParameter("application", "irr_Android"));
    }

    @Override
    public void buildRequestBody(StringBuffer body) {
    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
