/*
 * Builds the GET for advertisements/search. It sends the category, paging, the user's saved
 * region, and a filters path that merges the typed keywords with the filter string held in the
 * app's search state. The region and the filter string are read when parameters are built, not
 * when the command is created, so changes made in between show up in the request.
 */
package com.quaranex.irr.android.net.cmd.listing;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.data.model.MyRegion;
import com.quaranex.irr.android.net.cmd.IRRCommand;
import com.quaranex.irr.android.util.IRRSettings;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdFindAds extends IRRCommand {

    private final String categoryId;


    /**
     * 0 means the first page; the offset parameter is only sent when it is above 0.
     */
    private int offset = 0;
    private String keywords;

    public IRRCmdFindAds(final String category, final String keywords) {
        super(IRRCmdFindAdsResult.class);
        this.categoryId = category;
        this.keywords = keywords;
    }

    public IRRCmdFindAds(final String category, final String keywords, final int offset) {
        super(IRRCmdFindAdsResult.class);
        this.categoryId = category;
        this.keywords = keywords;
        this.offset = offset;
    }


    @Override
    public String buildRequestUri() {
        return "advertisements/search";
    }

    @Override
    public void buildRequestParameters(List<RTPostParameter> rtPostParameters) {
        // A null or empty category is sent as "/".
        rtPostParameters.add(new RTPostParameter("category", !TextUtils.isEmpty(categoryId) ? categoryId : "/"));
        MyRegion region = IRRSettings.getMyRegion();
        if (offset > 0) {
            rtPostParameters.add(new RTPostParameter("offset", "" + offset));
        }
        if (region != null) {
            rtPostParameters.add(new RTPostParameter("region", region.getRegionId()));
        }
        // Every search sends include_region false and a fixed page size of 30.
        rtPostParameters.add(new RTPostParameter("include_region", "false"));
        rtPostParameters.add(new RTPostParameter("limit", "30"));

        String filterSearchParams = App.getSearchState().getSearchCommandParameters();
        // The filters value takes three shapes. With keywords "bike" and filter string
        // "price=10/": no filter string gives "search/keywords=bike/" with no leading slash; empty
        // keywords give "/search/price=10/"; both together give "/search/keywords=bike/price=10/".
        if (TextUtils.isEmpty(filterSearchParams)) {
            rtPostParameters.add(new RTPostParameter("filters", "search/keywords=" + keywords + "/"));
        } else {
            if (TextUtils.isEmpty(keywords)) {
                rtPostParameters.add(new RTPostParameter("filters", "/search/" + filterSearchParams));
            } else {
                rtPostParameters.add(new RTPostParameter("filters", "/search/keywords=" + keywords + "/" + filterSearchParams));
            }
        }
    }

    @Override
    public void buildRequestBody(StringBuffer stringBuffer) {

    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
