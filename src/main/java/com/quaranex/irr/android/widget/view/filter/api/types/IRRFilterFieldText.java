/*
 * Represents a free-text filter field. Its text is set only through setText, because loadFromApi
 * reads nothing. The output chain is the URL-encoded text under the field name, and the display
 * value is the raw text.
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import android.text.TextUtils;

import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IRRFilterFieldText extends IRRFilterField {

    private String text;

    public IRRFilterFieldText() {
        super(IRRFilterFieldType.Text);
    }

    @Override
    public void loadFromApi(JsonObject root) {
    }

    @Override
    public String buildFilterOutputChain() {

        String result = "";
        try {
            // Null or empty text gives "". URLEncoder form-encodes the text, so "a b" under the
            // name "q" becomes "q=a+b/".
            result = (TextUtils.isEmpty(text) ? "" : String.format("%s=%s/", this.name, URLEncoder.encode(text, "utf-8")));
        }
        catch (UnsupportedEncodingException e) {
            // If encoding fails, the result stays "".
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public String buildCurrentSelectionUIValue() {
        // Returns null until setText has been called.
        return text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
