/*
 * Shows one filter field as a title line plus a line with its current selection, both inflated
 * from a layout into this LinearLayout. setData binds the field and fills both lines. updateValues
 * can be called again later to refresh only the value text after the selection changes.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;

public class IRRUIFilterInlineField extends LinearLayout {

    private TextView valueView;
    private TextView titleView;

    protected IRRFilterField field;

    public IRRUIFilterInlineField(Context context) {
        super(context);
        initUI();
    }

    public IRRUIFilterInlineField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public IRRUIFilterInlineField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    /**
     * Every constructor ends here. Inflating with attachToRoot true puts the layout's views inside
     * this view, so findViewById finds both text views right away.
     */
    private void initUI() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.irr_filterfield_inline, this, true);
        titleView = (TextView) findViewById(R.id.irr_field_inline_title);
        valueView = (TextView) findViewById(R.id.irr_field_inline_value);
    }

    /**
     * Must be called before updateValues, which reads the field stored here.
     */
    public void setData(IRRFilterField filterField) {
        field = filterField;
        titleView.setText(field.getTitle());
        updateValues();
    }

    public void updateValues() {
        String valueText = field.buildCurrentSelectionUIValue();
        valueView.setText(valueText);
        // GONE rather than INVISIBLE, so an empty selection (null or "") takes no room and only
        // the title shows.
        valueView.setVisibility(TextUtils.isEmpty(valueText) ? View.GONE : View.VISIBLE);
    }

    public IRRFilterField getField() {
        return field;
    }
}
