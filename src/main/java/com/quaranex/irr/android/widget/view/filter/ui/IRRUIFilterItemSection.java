/*
 * Shows a section heading for a locality option. The constructors inflate a layout holding one
 * title view. setData stores the option and copies its title into that view, so getItem can later
 * return the option behind this row.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldLocalityOption;

public class IRRUIFilterItemSection extends LinearLayout {

    private TextView titleView;

    protected IRRFilterFieldLocalityOption item;

    public IRRUIFilterItemSection(Context context) {
        super(context);
        initUI();
    }

    public IRRUIFilterItemSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public IRRUIFilterItemSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    /**
     * Inflates with attachToRoot true, so the title view becomes a child of this layout and can be
     * found at once.
     */
    private void initUI() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.irr_filterfield_item_section, this, true);
        titleView = (TextView) findViewById(R.id.irr_field_item_section_title);
    }

    /**
     * Keeps the option so callers can get it back from the view through getItem.
     */
    public void setData(IRRFilterFieldLocalityOption item) {
        this.item = item;
        titleView.setText(item.getTitle());
    }

    public IRRFilterFieldLocalityOption getItem() {
        return item;
    }
}
