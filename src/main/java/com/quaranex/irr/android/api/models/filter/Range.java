/*
 * Models a filter made of several sub-ranges. Each Value has a title, integer min and max from the
 * server, and left and right bounds entered as text. The outer methods only combine the values: a
 * sub-range counts once left or right is filled, value joins such sub-ranges' labels with ", ",
 * and toRequestChain joins their encoded phrases with ','. reset, save and restore are passed on
 * to each Value. The same Value class also backs RentPeriod's values list.
 */
package com.quaranex.irr.android.api.models.filter;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.content.Model;
import eu.branebex.labs.android.robotools.content.RTList;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Range object with multiple ranges
 */
public class Range extends Filter {

    public RTList<Value> values = new RTList<Value>();

    public Range() {
        super(Type.Range);
    }

    @Override
    public Filter parse(JSONObject json) throws JSONException {
        JSONArray values = json.optJSONArray("values");
        this.values.fill(values, Value.class);
        return super.parse(json);
    }

    /**
     * Sub-ranges with neither bound are skipped. With two sub-ranges where only the second has
     * left "5", the result is "name=" plus the encoded "больше 5", with no leading comma.
     */
    @Override
    public String toRequestChain() {
        StringBuilder request = new StringBuilder(name).append('=');
        boolean first = true;
        for (Value value : values) {
            if (!value.isEmpty()) {
                if (first) {
                    first = false;
                } else {
                    request.append(',');
                }
                request.append(value.toStringChain());
            }
        }
        return request.toString();
    }

    @Override
    public String value() {
        if (isEmpty()) {
            return App.getContext().getString(R.string.publish_empty_choise);
        } else {
            final StringBuilder out = new StringBuilder();
            boolean first = true;
            for (Value value : values) {
                if (!value.isEmpty()) {
                    if (first) {
                        first = false;
                    } else {
                        out.append(", ");
                    }
                    out.append(value.value());
                }
            }
            return out.toString();
        }
    }

    /**
     * The filter is empty only when every sub-range is empty; an empty list also counts as empty.
     */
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
    public void save(JSONObject out) throws JSONException {
        JSONArray values = new JSONArray();
        for (Value value : this.values) {
            values.put(value.save());
        }
        out.put("values", values);
    }

    @Override
    public Filter restore(JSONObject in) throws JSONException {
        // Restored values are appended, and getJSONArray throws if "values" is missing.
        JSONArray values = in.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            this.values.add(new Value().restore(values.getJSONObject(i)));
        }
        return this;
    }

    public static class Value extends Model {

        public String title;

        public String left; // left side of the range

        public String right; // right side of the range

        /**
         * Read from the server's "value" object in parse; this class only stores and saves them
         * and never checks left or right against them.
         */
        public int min;

        public int max;

        /**
         * Label for one sub-range. It is the empty-input text when both bounds are blank,
         * otherwise the full, min-only or max-only range string with the filled bounds inserted.
         */
        public String value() {
            if (isEmpty()) {
                return App.getContext().getString(R.string.publish_empty_input);
            } else {
                if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(right)) {
                    return App.getContext().getResources().getString(R.string.filter_range_full, left, right);
                } else if (!TextUtils.isEmpty(left)) {
                    return App.getContext().getResources().getString(R.string.filter_range_min, left);
                } else {
                    return App.getContext().getResources().getString(R.string.filter_range_max, right);
                }
            }
        }

        public boolean isEmpty() {
            return TextUtils.isEmpty(this.left) && TextUtils.isEmpty(this.right);
        }

        public void reset() {
            left = null;
            right = null;
        }

        /**
         * With left "2" and right "4" this encodes "от 2 до 4". When both bounds are blank it
         * returns "", though Range.toRequestChain only calls it for non-empty values.
         */
        public String toStringChain() {
            if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(right)) {
                return URLEncoder.encode(String.format("от %s до %s", left, right));
            } else if (!TextUtils.isEmpty(left)) {
                return URLEncoder.encode(String.format("больше %s", left));
            } else if (!TextUtils.isEmpty(right)) {
                return URLEncoder.encode(String.format("меньше %s", right));
            } else {
                return "";
            }
        }

        /**
         * left and right are not read here, so they stay null after parsing until the user fills
         * them. Missing "max" or "min" become 0 through optInt, and a missing "value" object
         * leaves both at 0.
         */
        @Override
        public Model parse(JSONObject json) throws JSONException {
            title = json.optString("title");
            JSONObject value = json.optJSONObject("value");
            if (value != null) {
                max = value.optInt("max");
                min = value.optInt("min");
            }
            return this;
        }

        public JSONObject save() throws JSONException {
            JSONObject out = new JSONObject();
            out.put("title", title);
            out.put("max", max);
            out.put("min", min);
            out.put("left", left);
            out.put("right", right);
            return out;
        }

        public Value restore(JSONObject in) throws JSONException {
            title = in.optString("title");
            // Saving with put removes null bounds, and optString turns an absent key into "", so a
            // blank bound comes back as "".
            left = in.optString("left");
            right = in.optString("right");
            min = in.optInt("min");
            max = in.optInt("max");
            return this;
        }
    }
}
