/*
 * Parses the payment options reply into ApiPaymentOption objects, kept in the order the server
 * lists them.
 */
package com.quaranex.irr.android.net.cmd.payment;

import com.quaranex.irr.android.net.cmd.IRRCommandResult;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class IRRCmdGetPaymentOptionsResult extends IRRCommandResult {

    private List<ApiPaymentOption> paymentOptions = new ArrayList<>();

    @Override
    public void process(final JsonElement data) {

        // Expects an object holding an app_config array; a missing key throws, and an empty array
        // leaves the list empty.
        final JsonArray opts = data.getAsJsonObject().get("app_config").getAsJsonArray();

        final Gson gson = new Gson();

        for (int i = 0; i < opts.size(); i++) {
            // Gson maps each element by field name, so keys must be product_id, inapp_id and
            // product_title; other keys are dropped, and calling process twice appends duplicates.
            paymentOptions.add(gson.fromJson(opts.get(i), ApiPaymentOption.class));
        }
    }

    public List<ApiPaymentOption> getPaymentOptions() {
        return paymentOptions;
    }
}
