/*
 * Models a min/max filter with text bounds and extra Select filters from the server's
 * additional_fields. value describes only the bounds, while toRequestChain adds the chain of every
 * non-empty additional Select after the bounds, each behind a '/'. isEmpty and reset look only at
 * min and max. The additional fields therefore keep their own state through a reset and never make
 * the filter non-empty.
 */
package com.quaranex.irr.android.api.models.filter;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.content.RTList;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Range with a min and max and additional "select" fields
 */
public class RangeAge extends Filter {

    public String min;

    public String max;

    public RTList<Select> additional_fields = new RTList<Select>();

    public RangeAge() {
        super(Type.RangeAge);
    }

    @Override
    public Filter parse(JSONObject json) throws JSONException {
        // Each additional field is parsed as a Select, in server order.
        additional_fields.fill(json.optJSONArray("additional_fields"), Select.class);
        return super.parse(json);
    }

    @Override
    public String value() {
        if (isEmpty()) {
            return App.getContext().getString(R.string.publish_empty_input);
        } else {
            if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
                return App.getContext().getResources().getString(R.string.filter_range_full, min, max);
            } else if (!TextUtils.isEmpty(min)) {
                return App.getContext().getResources().getString(R.string.filter_range_min, min);
            } else {
                return App.getContext().getResources().getString(R.string.filter_range_max, max);
            }
        }
    }

    @Override
    public String toRequestChain() {
        // With min "18", no max and one non-empty Select, the result is "name=" plus the encoded
        // "больше 18", then "/" and the Select's chain. With no bounds it is "name=" followed by
        // any additional chains.
        StringBuilder request = new StringBuilder(name).append('=');
        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
            request.append(URLEncoder.encode(String.format("от %s до %s", min, max)));
        } else if (!TextUtils.isEmpty(min)) {
            request.append(URLEncoder.encode(String.format("больше %s", min)));
        } else if (!TextUtils.isEmpty(max)) {
            request.append(URLEncoder.encode(String.format("меньше %s", max)));
        }
        for (Filter filter : additional_fields) {
            if (!filter.isEmpty()) {
                request.append('/').append(filter.toRequestChain());
            }
        }
        return request.toString();
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(min) && TextUtils.isEmpty(max);
    }

    @Override
    public void reset() {
        min = null;
        max = null;
    }

    @Override
    public void save(JSONObject out) throws JSONException {
        out.put("min", min);
        out.put("max", max);
        JSONArray additional_fields = new JSONArray();
        for (Filter filter : this.additional_fields) {
            // Each Select goes through Filter.serialize so that restore can rebuild it with
            // Filter.deserialize.
            additional_fields.put(Filter.serialize(filter));
        }
        out.put("additional_fields", additional_fields);
    }

    @Override
    public Filter restore(JSONObject in) throws JSONException {
        min = in.optString("min");
        max = in.optString("max");
        JSONArray additional_fields = in.getJSONArray("additional_fields");
        for (int i = 0; i < additional_fields.length(); i++) {
            // Any exception, including a failed cast to Select, is printed and that entry skipped.
            // The restored list can then be shorter than the saved one while the remaining entries
            // still load.
            try {
                this.additional_fields.add((Select) Filter.deserialize(additional_fields.getJSONObject(i)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return this;
    }
}
