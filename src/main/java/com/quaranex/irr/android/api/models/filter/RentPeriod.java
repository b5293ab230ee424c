/*
 * Models a rent filter with text min and max bounds plus two optional Select filters, currency and
 * rent_period, picked from the server's additional fields by name. value, isEmpty, reset and
 * toRequestChain work only on min and max, and toRequestChain appends the two Selects when they
 * hold a choice. A list of Range.Value sub-ranges is parsed, saved and restored, but none of the
 * display or request methods read it.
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

public class RentPeriod extends Filter {

    public String min;
    public String max;

    public Select currency;
    public Select rent_period;

    /**
     * Filled from "values" and kept through save and restore; no method here reads it for output.
     */
    public RTList<Range.Value> values = new RTList<Range.Value>();

    public RentPeriod() {
        super(Type.RentPeriod);
    }

    @Override
    public Filter parse(JSONObject json) throws JSONException {
        JSONArray values = json.optJSONArray("values");
        this.values.fill(values, Range.Value.class);

        JSONArray additional_fields = json.optJSONArray("additional_fields");
        // Fields are matched by their "name": "currency" and "rent_period" fill the two Selects,
        // other names are ignored, and a repeated name keeps the last one.
        if (additional_fields != null) {
            for (int i = 0; i < additional_fields.length(); i++) {
                JSONObject f = additional_fields.getJSONObject(i);
                String field_key = f.optString("name");
                if ("currency".equals(field_key)) {
                    currency = (Select) new Select().parse(f);
                } else if ("rent_period".equals(field_key)) {
                    rent_period = (Select) new Select().parse(f);
                }
            }
        }

        return super.parse(json);
    }

    /**
     * The order is fixed: bounds phrase, then "/" and the currency chain, then "/" and the rent
     * period chain. With min "1000", max "3000" and both Selects set, the result is "name=" plus
     * the encoded "от 1000 до 3000", followed by the two Select chains.
     */
    @Override
    public String toRequestChain() {
        StringBuilder request = new StringBuilder(name).append('=');
        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
            request.append(URLEncoder.encode(String.format("от %s до %s", min, max)));
        } else if (!TextUtils.isEmpty(min)) {
            request.append(URLEncoder.encode(String.format("больше %s", min)));
        } else if (!TextUtils.isEmpty(max)) {
            request.append(URLEncoder.encode(String.format("меньше %s", max)));
        }
        if (currency != null && !currency.isEmpty()) {
            request.append('/').append(currency.toRequestChain());
        }
        if (rent_period != null && !rent_period.isEmpty()) {
            request.append('/').append(rent_period.toRequestChain());
        }
        return request.toString();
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

    /**
     * The Selects do not count here, so a chosen currency alone still reports empty.
     */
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

        if (currency != null) {
            // Each Select writes into its own fresh object through Select.save, and restore reads
            // it back through Select.restore.
            JSONObject currency = new JSONObject();
            this.currency.save(currency);
            out.put("currency", currency);
        }

        if (rent_period != null) {
            JSONObject rent_period = new JSONObject();
            this.rent_period.save(rent_period);
            out.put("rent_period", rent_period);
        }

        JSONArray values = new JSONArray();
        for (Range.Value value : this.values) {
            values.put(value.save());
        }
        out.put("values", values);
    }

    @Override
    public Filter restore(JSONObject in) throws JSONException {
        // Absent bounds come back as "" through optString, which isEmpty treats as empty.
        min = in.optString("min");
        max = in.optString("max");

        JSONObject currency = in.optJSONObject("currency");
        if (currency != null) {
            this.currency = (Select) new Select().restore(currency);
        }

        JSONObject rent_period = in.optJSONObject("rent_period");
        if (rent_period != null) {
            this.rent_period = (Select) new Select().restore(rent_period);
        }

        // getJSONArray throws when "values" is missing; restored sub-ranges are appended to the
        // current list.
        JSONArray values = in.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            this.values.add(new Range.Value().restore(values.getJSONObject(i)));
        }

        return this;
    }
}
