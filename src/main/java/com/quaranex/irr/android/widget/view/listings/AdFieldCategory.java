/*
 * Shows a category heading among advert fields. The constructors inflate a layout that contains
 * one text view, and setCategoryName writes the given text into it.
 */
package com.quaranex.irr.android.widget.view.listings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaranex.irr.android.R;

public class AdFieldCategory extends FrameLayout{
    private TextView name;

    public AdFieldCategory(Context context) {
        super(context);
        initUI();
    }

    public AdFieldCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AdFieldCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    /**
     * Relies on initUI having found the text view, which every constructor does before returning.
     */
    public void setCategoryName(String name) {
        this.name.setText(name);
    }

    /**
     * Inflated with attachToRoot true, so the category view becomes a child of this FrameLayout
     * and findViewById can reach it.
     */
    private void initUI() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.irr_view_listing_field_category, this, true);
        name = (TextView) findViewById(R.id.category_name);
        
    }
}
