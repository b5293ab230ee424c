/*
 * Parses the favorites reply's advertisements array into ApiItem objects through the shared
 * inflater.
 */
package com.quaranex.irr.android.net.cmd.listing;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class IRRCmdGetFavoriteAdsResult extends IRRCommandResult {

    private List<ApiItem> ads = new ArrayList<>();

    @Override
    public void process(JsonElement data) {

        final JsonArray arr = data.getAsJsonObject().get("advertisements").getAsJsonArray();
       // Replaces the list outright; a missing advertisements key throws on the line above.
       ads = ApiItem.inflateListingsListFromAdvertisementsJsonArray(arr);
    }

    public List<ApiItem> getAds() {
        return ads;
    }
}
