/*
 * Shows a multiselect filter field as a column of checkbox rows, one for each option.
 * onPrepareUIControls finds the LinearLayout container in the inflated checkbox layout, and
 * onFilterFieldSet later fills it from the field's options, so the container must be found before
 * the field is set. Each row gets both the field and its option, and this class keeps no selection
 * state of its own.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldMultiselect;

/**
 * IRRUIFilterFieldMultiSelect is a IRRFilterField implementation for IRRFilterFieldMultiselect
 *
 */
public class IRRUIFilterFieldMultiSelect extends IRRUIFilterField
{

    /**
     * Create IRRUIFilterFieldMultiSelect instance.
     *
     * @param context
     */
    public IRRUIFilterFieldMultiSelect(final Context context)
    {
        super(context);
    }

    /**
     * Create IRRUIFilterFieldMultiSelect instance.
     *
     * @param context
     * @param attrs
     */
    public IRRUIFilterFieldMultiSelect(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Create IRRUIFilterFieldMultiSelect instance.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public IRRUIFilterFieldMultiSelect(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private LinearLayout container;

    @Override
    protected void onFilterFieldSet()
    {
        // The field is cast to the multiselect type, so this view works only with such a field;
        // any other type throws ClassCastException here.
        IRRFilterFieldMultiselect filterField = (IRRFilterFieldMultiselect) field;

        // Clearing first means that setting the field again rebuilds the rows rather than adding a
        // second set after the first.
        container.removeAllViews();

        for(IRRFilterFieldSelectOption o : filterField.getOptions()){
            IRRUIFilterFieldCheckboxItem checkbox = new IRRUIFilterFieldCheckboxItem(getContext());
            checkbox.setSource(filterField, o);
            container.addView(checkbox);
        }
    }

    @Override
    protected void onPrepareUIControls()
    {
        this.container = (LinearLayout)findViewById(R.id.irr_filterfield_container);
    }

    @Override
    public int getFieldViewLayout()
    {
        return (R.layout.irr_filterfield_checkbox);
    }

    @Override
    public void focusInputField()
    {
        // nop
    }
}
