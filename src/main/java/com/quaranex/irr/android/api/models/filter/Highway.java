/*
 * Implements the highway filter on the two-level Expandable model. Values are parsed from the
 * required "values" array, and each carries Items that the user checks. Emptiness, display text
 * and reset come from the per-Value logic in Expandable.Value. toRequestChain turns the checked
 * items into two request parameters. save and restore store the values with their items as a JSON
 * array.
 */
package com.quaranex.irr.android.api.models.filter;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.content.RTList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Highway extends Filter implements Expandable {
    public RTList<Value> values = new RTList<>();

    public Highway() {
        super(Type.Highway);
    }

    @Override
    public Filter parse(JSONObject response) throws JSONException {
        // getJSONArray makes a missing "values" key fail with JSONException, so a malformed
        // highway entry aborts parsing.
        values.fill(response.getJSONArray("values"), Value.class);
        return super.parse(response);
    }

    @Override
    public String value() {
        String result = null;
        if (isEmpty()) {
            result = App.getContext().getString(R.string.publish_empty_choise);
        } else {
            StringBuilder sb = new StringBuilder();
            boolean firstTime = true;
            for (Value value : values) {
                // Each Value contributes its checked item titles. Values with nothing checked give
                // an empty string and are skipped.
                String v = value.toString();
                if (!TextUtils.isEmpty(v)) {
                    if (firstTime) firstTime = false;
                    else sb.append(", ");
                    sb.append(v);
                }
            }
            result = sb.toString();
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        for (Value value : values) if (!value.isEmpty()) return false;
        return true;
    }

    @Override
    public void reset() {
        for (Value value : values) value.reset();
    }

    @Override
    public String toRequestChain() {
        StringBuilder general = new StringBuilder();
        StringBuilder detailed = new StringBuilder();
        boolean generalFirstTime = true;
        boolean detailedFirstTime = true;
        // general collects the value of each Value that has a checked item, under the filter_name
        // of the first such Value. detailed collects every checked item's value, under the
        // filter_name of the first checked item. For example, with names hw and hwd, value 1
        // (items 10 and 11 checked) and value 2 (item 20 checked) give "hw=1,2/hwd=10,11,20".
        for (Value value : values) {
            if (!value.isEmpty()) {
                if (generalFirstTime) {
                    general.append(value.filter_name).append('=');
                    generalFirstTime = false;
                } else {
                    general.append(',');
                }
                general.append(value.value);
                for (Item item : value.items) {
                    if (item.checked) {
                        if (detailedFirstTime) {
                            detailed.append(item.filter_name).append('=');
                            detailedFirstTime = false;
                        } else {
                            detailed.append(',');
                        }
                        detailed.append(item.value);
                    }
                }
            }
        }
        // The '/' is always appended, so an empty filter yields "/".
        return general.append('/').append(detailed).toString();
    }

    @Override
    public void save(JSONObject to) throws JSONException {
        JSONArray values = new JSONArray();
        for (Value value : this.values) {
            values.put(value.save());
        }
        to.put("values", values);
    }

    @Override
    public Filter restore(JSONObject from) throws JSONException {
        JSONArray values = from.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            this.values.add(new Value().restore(values.getJSONObject(i)));
        }
        return this;
    }

    @Override
    public List<? extends Value> getValues() {
        return values;
    }
}
