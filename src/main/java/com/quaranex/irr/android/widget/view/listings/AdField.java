/*
 * Shows one custom advert field as a name and value pair inflated from a layout. setField fills
 * both views and turns boolean text into the localized yes or no.
 */
package com.quaranex.irr.android.widget.view.listings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvertCustomField;

public class AdField extends FrameLayout {
    private TextView name;
    private TextView value;

    public AdField(Context context) {
        super(context);
        initUI();
    }

    public AdField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AdField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    public void setField(ApiAdvertCustomField field) {
        name.setText(field.getTitle());
        value.setText(getFieldVisualValue(field));
    }

    /**
     * Matching ignores case. For example, "TRUE" gives the yes string, "False" gives the no
     * string, "42" stays "42", and null or "" gives "". The strings come from the application
     * context, not from this view's context.
     */
    private String getFieldVisualValue(ApiAdvertCustomField field) {
        return !TextUtils.isEmpty(field.getValue()) ? 
                "true".equalsIgnoreCase(field.getValue()) ? App.getContext().getString(R.string.yes)
               : "false".equalsIgnoreCase(field.getValue()) ?  App.getContext().getString(R.string.no)
               : field.getValue(): "";
    }

    /**
     * Runs from every constructor, so name and value are set before setField can be called.
     */
    private void initUI() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.irr_view_listing_field, this, true);
        name = (TextView) findViewById(R.id.field_name);
        value = (TextView) findViewById(R.id.field_value);
    }
}
