/*
 * Holds name/value pairs in a hash map for subclasses to render, storing null values as empty
 * strings.
 */
package com.quaranex.irr.android.api.request;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNameValueContainer
{
    protected Map<String, String> mMap = new HashMap<String, String>();

    public String put(String name, String value)
    {
        value = value == null ? "" : value;
        return mMap.put(name, value);
    }

}
