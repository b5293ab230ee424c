/*
 * Shared first step of every response parse: builds the root JSON object and turns a server error
 * object or unparsable text into ApiException.
 */
package com.quaranex.irr.android.api.response.json_parsing;

import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.response.IrrBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class IrrBaseParser {
    public static JSONObject parseBaseResponse(String serverResponse, IrrBaseResponse baseResponse) throws ApiException {
        try {
            JSONObject jsonObject = new JSONObject(serverResponse);

            JSONObject errorJsonObject = jsonObject.optJSONObject("error");

            // An error is detected only when "error" holds an object. Its code and description are
            // copied onto the response before the throw, and this ApiException is not a
            // JSONException, so the catch below does not wrap it again.
            if (errorJsonObject != null) {
                IrrBaseResponse.Error error = new IrrBaseResponse.Error(
                        errorJsonObject.optString("code"),
                        errorJsonObject.optString("description")
                );

                baseResponse.setError(error);
                throw new ApiException(baseResponse);
            }

            return jsonObject;

        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

    protected static String optStringWithoutNull(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
