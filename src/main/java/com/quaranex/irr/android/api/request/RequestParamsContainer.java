/*
 * Stores request parameters in a hash map and renders them as a query string that starts with "?".
 * Named pairs are URL-encoded as UTF-8, while unnamed values are inserted verbatim. Each unnamed
 * value gets a generated key from EmptyParamName, so several can sit in the map at once. The
 * output follows hash-map iteration order, so the order of parameters is not fixed.
 */
package com.quaranex.irr.android.api.request;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestParamsContainer implements Serializable {

    private final Map<String, String> paramsMap = new HashMap<String, String>();

    public RequestParamsContainer(){

    }

    /**
     * A repeated name replaces the earlier value.
     */
    public RequestParamsContainer addParam(String name, String value) {
        paramsMap.put(name, value);
        return this;
    }

    public RequestParamsContainer addParam(String name, int value) {
        paramsMap.put(name,String.valueOf(value));
        return this;
    }

    public RequestParamsContainer addParam(String name, boolean value) {
        paramsMap.put(name, String.valueOf(value));
        return this;
    }

    /**
     * Adds a raw, already-encoded fragment under a fresh synthetic key, so it never overwrites
     * another parameter.
     */
    public RequestParamsContainer addParam(String value) {
        paramsMap.put(new EmptyParamName().toString(), value);
        return this;
    }

    /**
     * With no usable entries the result is just "?"; with a=1 and a raw fragment x[y]=z it is for
     * example "?a=1&x[y]=z", in either order.
     */
    public String getParamsAsStringForUrl() throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("?");

        Set<Map.Entry<String, String>> set = paramsMap.entrySet();
        for (Map.Entry<String, String> pairs : set) {
            if (pairs == null) {
                continue;
            }
            if (pairs.getKey() == null || pairs.getValue() == null) {
                continue;
            }

            // A synthetic key marks a raw fragment; empty fragments are dropped so they add no
            // stray "&".
            boolean rawFragment = pairs.getKey().startsWith(EmptyParamName.EMPTY_PARAM_PREFIX);
            if (rawFragment && pairs.getValue().length() == 0) {
                continue;
            }

            // The separator goes before every written entry except the first.
            if (sb.length() > 1) {
                sb.append("&");
            }

            if (rawFragment) {
                sb.append(pairs.getValue());
            } else {
                sb.append(URLEncoder.encode(pairs.getKey(), "UTF-8"));
                sb.append("=").append(URLEncoder.encode(pairs.getValue(), "UTF-8"));
            }
        }

        return sb.toString();
    }

    public static class EmptyParamName implements Serializable {
        private static final String EMPTY_PARAM_PREFIX = "EMPTY_PARAM_PREFIX";

        /**
         * Static and atomic, so every instance gets a distinct id, even when instances are created
         * on several threads.
         */
        private static AtomicInteger counter = new AtomicInteger(0);
        private final int id;

        public EmptyParamName() {
            id = counter.incrementAndGet();
        }

        @Override
        public String toString() {
            return EMPTY_PARAM_PREFIX + id;
        }
    }

}
