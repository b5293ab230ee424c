/*
 * Refills the app-wide search state's filter field list from the reply. The list is cleared, then
 * the default fields and after them the extended fields are turned into filter fields by
 * IRRFilterFieldFactory in reply order. Nothing is kept on the result object itself.
 */
package com.quaranex.irr.android.net.cmd.listing;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.net.cmd.IRRCommandResult;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class IRRCmdGetCategoryFieldsForSearchResult extends IRRCommandResult {

    @Override
    public void process(JsonElement data) {

        // Either array may be missing and is then skipped. A key that is present but does not hold
        // an array throws before the clear, which leaves the old fields in place.
        JsonArray defaultFieldsArray = null;
        if (data.getAsJsonObject().has("default")) {
            defaultFieldsArray = data.getAsJsonObject().get("default").getAsJsonArray();
        }

        JsonArray extendedFieldsArray = null;
        if (data.getAsJsonObject().has("extended")) {
            extendedFieldsArray = data.getAsJsonObject().get("extended").getAsJsonArray();
        }

        // The clear runs after both arrays are read, so a reply that has neither array still
        // empties the list.
        App.getSearchState().getFilterFields().clear();

        if (defaultFieldsArray != null) {
            for (int i = 0; i < defaultFieldsArray.size(); i++) {

                processFieldObject(defaultFieldsArray.get(i).getAsJsonObject());

            }
        }

        if (extendedFieldsArray != null) {
            for (int i = 0; i < extendedFieldsArray.size(); i++) {
                processFieldObject(extendedFieldsArray.get(i).getAsJsonObject());
            }
        }
    }

    private void processFieldObject(final JsonObject object) {

        // The factory's second argument is always null here.
        App.getSearchState().getFilterFields().add(IRRFilterFieldFactory.build(object, null));
    }
}
