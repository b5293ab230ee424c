/*
 * Requests dictionary/<name> from the API with an optional value parameter and parses the reply's
 * values array into a String array in the same order.
 */
package com.quaranex.irr.android.api.publish;

import com.quaranex.irr.android.api.generic.IRRRequest;

import eu.branebex.labs.android.robotools.content.RestRequest;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values of a dictionary, narrowed by the value of the field it depends on.
 */
public class GetDictionary extends IRRRequest<String[]> {

    public GetDictionary(String dictionary, String value) {
        // The name is URL-encoded so characters such as slashes stay within one path segment.
        super(RestRequest.Method.GET, "dictionary/" + URLEncoder.encode(dictionary));
        if (value != null) {
            param("value", value);
        }
    }

    @Override
    protected String[] parse(String json) throws JSONException {
        // A reply without a values array throws JSONException; an empty array gives an empty
        // result.
        JSONArray values = new JSONObject(json).getJSONArray("values");
        String[] result = new String[values.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.getString(i);
        }
        return result;
    }
}
