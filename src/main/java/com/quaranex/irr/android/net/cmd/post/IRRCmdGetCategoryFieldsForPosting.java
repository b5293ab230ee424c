/*
 * Builds a GET request for the custom fields needed to post an advert, keyed by category, region
 * and advert type sent as parameters. IRRCmdGetCategoryFieldsForPostingResult turns the reply into
 * field groups sorted by index.
 */
package com.quaranex.irr.android.net.cmd.post;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGetCategoryFieldsForPosting extends IRRCommand {

    private String categoryId;
    private String regionId;
    private String advertType;

    /**
     * The arguments come in the order category, advert type, region, which differs from the field
     * order. Swapping type and region at a call site would still compile but send the wrong
     * parameters.
     */
    public IRRCmdGetCategoryFieldsForPosting(final String categoryId, final String advertType, final String regionId) {
        super(IRRCmdGetCategoryFieldsForPostingResult.class);
        this.regionId = regionId;
        this.categoryId = categoryId;
        this.advertType = advertType;
    }

    @Override
    public String buildRequestUri() {
        return "categories/fields/post";
    }

    @Override
    public void buildRequestParameters(final List<RTPostParameter> params) {
        params.add(new RTPostParameter("category", categoryId));
        params.add(new RTPostParameter("region", regionId));
        params.add(new RTPostParameter("advert_type", advertType));
    }

    @Override
    public void buildRequestBody(StringBuffer body) {
    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
