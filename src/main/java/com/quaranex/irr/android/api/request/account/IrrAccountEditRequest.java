/*
 * Builds a PUT account request that carries the auth token plus profile fields.
 * AccountNameValueContainer pre-encodes those fields as user_info[key]=value pairs and passes them
 * in as one raw query fragment.
 */
package com.quaranex.irr.android.api.request.account;

import android.text.TextUtils;

import com.quaranex.irr.android.api.request.BaseNameValueContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class IrrAccountEditRequest extends IrrBaseAccountRequest {

    public IrrAccountEditRequest(String authToken, AccountNameValueContainer container) throws UnsupportedEncodingException {
        setParamAuthToken(authToken);
        getRequestParamsContainer().addParam(container.asUrlParamValue());
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.PUT;
    }

    public static class AccountNameValueContainer extends BaseNameValueContainer {

        /**
         * Joins entries with "&" by counting them against the map size, so no separator follows
         * the last entry; {name=Ann, city=Oslo} yields for example
         * "user_info[name]=Ann&user_info[city]=Oslo", in hash-map order.
         */
        public String asUrlParamValue() throws UnsupportedEncodingException {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = mMap.keySet();
            int counter = 0;
            for (String key : keys) {
                String value = mMap.get(key);
                if (!TextUtils.isEmpty(key) && value != null) {
                    sb.append("user_info[");
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("]=");
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                }
                counter += 1;
                if (counter != mMap.size()) {
                    sb.append("&");
                }
            }
            // Returns null rather than an empty string when nothing was written; the params
            // container skips entries with null values.
            return sb.length() != 0 ? sb.toString() : null;
        }

    }
}
