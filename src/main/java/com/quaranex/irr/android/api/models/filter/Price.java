/*
 * Models a price filter with optional lower and upper bounds kept as text, plus an optional
 * currency Select taken from the server's additional fields. value builds the on-screen label from
 * whichever bounds are filled. toRequestChain builds a URL-encoded phrase and appends the
 * currency's own chain. save and restore carry the bounds and the currency through JSON.
 */
package com.quaranex.irr.android.api.models.filter;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Price extends Filter {

    public String min;
    public String max;

    public Select currency;

    public Price() {
        super(Type.Price);
    }

    @Override
    public Filter parse(JSONObject json) throws JSONException {
        JSONArray additional_fields = json.optJSONArray("additional_fields");
        // Only the first additional field is read, and it is taken as the currency; any others are
        // ignored.
        if (additional_fields != null && additional_fields.length() > 0) {
            currency = (Select) new Select().parse(additional_fields.getJSONObject(0));
        }
        return super.parse(json);
    }

    @Override
    public String value() {
        if (isEmpty()) {
            return App.getContext().getString(R.string.publish_empty_input);
        } else {
            // The all-empty case is handled above, so reaching the last branch means max is set.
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
    public boolean isEmpty() {
        return TextUtils.isEmpty(min) && TextUtils.isEmpty(max);
    }

    @Override
    public void reset() {
        min = null;
        max = null;
    }

    /**
     * With min "100" and max "500" the phrase is "от 100 до 500", passed through URLEncoder with
     * the platform default charset, so spaces become '+'. One-sided bounds use the "больше" or
     * "меньше" form, and no bounds leave just "name=". A non-empty currency adds "/" and its
     * chain.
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
        return request.toString();
    }

    @Override
    public void save(JSONObject out) throws JSONException {
        if (currency != null) {
            out.put("currency", Filter.serialize(currency));
        }
        // JSONObject.put with a null value removes the key, so an unset bound is simply absent
        // from the saved object.
        out.put("min", min);
        out.put("max", max);
    }

    @Override
    public Filter restore(JSONObject in) throws JSONException {
        // optString returns "" for an absent key, which TextUtils.isEmpty still treats as empty.
        min = in.optString("min");
        max = in.optString("max");

        JSONObject currency = in.optJSONObject("currency");
        if (currency != null) {
            this.currency = (Select) new Select().restore(currency);
            // These four fields are copied from the stored object after Select.restore runs, so
            // they hold the stored values whatever restore set.
            this.currency.title = currency.optString("title");
            this.currency.name = currency.optString("name");
            this.currency.dictionary = currency.optString("dictionary");
            this.currency.dependent = currency.optString("dependent");
        }

        return this;
    }
}
