/*
 * Holds a server-described list of expandable values, each with its own checkable items, and turns
 * the user's choices into display text and a request fragment. parse fills the values from JSON
 * and then hands the rest to Filter.parse. value and toRequestChain read each value's emptiness
 * and its items' checked flags. reset clears every value, and save and restore copy the list
 * through JSON.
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

/**
 * Expandable list of values, each with its own checkable items
 */
public class Metro extends Filter implements Expandable {

    /**
     * The selection state this filter reports lives in these values and their items; getValues
     * hands out this same list.
     */
    public RTList<Value> values = new RTList<Value>();

    public Metro() {
        super(Type.Metro);
    }

    @Override
    public Filter parse(JSONObject json) throws JSONException {
        // getJSONArray throws JSONException when the "values" key is missing, so the server data
        // must contain it.
        values.fill(json.getJSONArray("values"), Value.class);
        return super.parse(json);
    }

    @Override
    public String value() {
        if (isEmpty()) {
            return App.getContext().getString(R.string.publish_empty_choise);
        } else {
            final StringBuilder out = new StringBuilder();
            boolean first = true;
            // Values whose toString is empty are skipped, so no stray ", " appears between labels.
            for (Value value : values) {
                String titles = value.toString();
                if (!TextUtils.isEmpty(titles)) {
                    if (first) {
                        first = false;
                    } else {
                        out.append(", ");
                    }
                    out.append(titles);
                }
            }
            return out.toString();
        }
    }

    /**
     * Builds two comma lists joined by '/'. Selected values go under the first non-empty value's
     * filter_name, and checked items go under the first checked item's filter_name. For two values
     * with filter_name "metro" and values 1 and 2, plus one checked item "station"=5, this gives
     * "metro=1,2/station=5". With nothing selected it gives "/".
     */
    @Override
    public String toRequestChain() {
        StringBuilder general = new StringBuilder();
        StringBuilder detailed = new StringBuilder();

        boolean generalFirst = true;
        boolean detailedFirst = true;

        for (Value value : values) {
            if (!value.isEmpty()) {
                if (generalFirst) {
                    general.append(value.filter_name);
                    general.append('=');
                    generalFirst = false;
                } else {
                    general.append(',');
                }
                general.append(value.value);

                // Items are read only from non-empty values, so checked items under an empty value
                // are not sent.
                for (Expandable.Item item : value.items) {
                    if (item.checked) {
                        if (detailedFirst) {
                            detailed.append(item.filter_name);
                            detailed.append('=');
                            detailedFirst = false;
                        } else {
                            detailed.append(',');
                        }
                        detailed.append(item.value);
                    }
                }
            }
        }
        return general.append('/').append(detailed).toString();
    }

    @Override
    public boolean isEmpty() {
        for (Value value : values) {
            if (!value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void reset() {
        for (Value value : values) {
            value.reset();
        }
    }

    @Override
    public List<? extends Value> getValues() {
        return values;
    }

    @Override
    public void save(JSONObject out) throws JSONException {
        JSONArray values = new JSONArray();
        for (Expandable.Value value : this.values) {
            values.put(value.save());
        }
        out.put("values", values);
    }

    @Override
    public Filter restore(JSONObject in) throws JSONException {
        // Restored values are appended to the current list, so restoring into a filter that
        // already holds values keeps the old ones too.
        JSONArray values = in.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            this.values.add(new Value().restore(values.getJSONObject(i)));
        }
        return this;
    }
}
