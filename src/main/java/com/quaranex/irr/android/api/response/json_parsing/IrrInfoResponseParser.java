/*
 * Reads a dictionary response into a list of strings: the base parse runs first, then each entry
 * of the optional values array is added through optString.
 */
package com.quaranex.irr.android.api.response.json_parsing;

import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.response.info.IrrDictionaryResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for information-related api methods
 */
public class IrrInfoResponseParser extends IrrBaseParser {

    /**
     * Parse dictionary values response
     */
    public static IrrDictionaryResponse parseDictionaryResponse(String json)
            throws ApiException, JSONException {
        IrrDictionaryResponse response = new IrrDictionaryResponse();
        List<String> values = new ArrayList<String>();

        JSONObject jsonObject = parseBaseResponse(json, response);

        JSONArray valueArray = jsonObject.optJSONArray("values");
        if (null != valueArray) {
            for (int i = 0; i < valueArray.length(); i++) {
                String value = valueArray.optString(i);
                values.add(value);
            }
        }
        // The list is set even when values is absent, so the response always holds a list, empty
        // in that case. Non-string entries are stored in string form.
        response.setDictionaryValues(values);
        return response;
    }
}
