/*
 * Collects the string entries of a dictionary reply into a list.
 */
package com.quaranex.irr.android.net.cmd.post;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class IRRCmdGetDictionaryResult extends IRRCommandResult {

    private List<String> values = new ArrayList<>();

    @Override
    public void process(final JsonElement data) {

        // A reply without values, or whose values is not an array, leaves the list empty instead
        // of throwing.
        if (data.getAsJsonObject().has("values") && data.getAsJsonObject().get("values").isJsonArray()) {
            final JsonArray dictArray = data.getAsJsonObject().get("values").getAsJsonArray();

            for (int i= 0; i < dictArray.size(); i++) {
                // Each entry is read as a string, so an object entry makes getAsString throw.
                values.add(dictArray.get(i).getAsString());
            }
        }

    }

    public List<String> getValues() {
        return values;
    }
}
