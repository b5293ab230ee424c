/*
 * Shows a select filter field as a single-choice list: one radio item for each option inside a
 * RadioGroup, with exactly one option selected after a click. The group is found in
 * onPrepareUIControls and filled in onFilterFieldSet. Each item calls back onItemStateChanged,
 * which rewrites every option's flag and redraws every button. Setting the field again rebuilds
 * the list from the field's current options.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldSelect;

/**
 * IRRUIFilterFieldSelect is a IRRFilterField implementation for IRRFilterFieldSelect
 *
 */
public class IRRUIFilterFieldSelect extends IRRUIFilterField implements IRRUIFilterFieldRadioItem.IRRUIFilterFieldRadioItemStateListener
{
    /**
     * Stays null until onPrepareUIControls runs, and onFilterFieldSet uses it, so that order of
     * calls is required.
     */
    private RadioGroup container;

    /**
     * Create IRRUIFilterFieldSelect instance.
     *
     * @param context
     */
    public IRRUIFilterFieldSelect(final Context context)
    {
        super(context);
    }

    /**
     * Create IRRUIFilterFieldSelect instance.
     *
     * @param context
     * @param attrs
     */
    public IRRUIFilterFieldSelect(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Create IRRUIFilterFieldSelect instance.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public IRRUIFilterFieldSelect(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFilterFieldSet()
    {
        // The field must be a select field, or this cast throws ClassCastException.
        IRRFilterFieldSelect filterField = (IRRFilterFieldSelect) field;

        container.removeAllViews();

        for(IRRFilterFieldSelectOption o : filterField.getOptions()){
            IRRUIFilterFieldRadioItem radio = new IRRUIFilterFieldRadioItem(getContext());
            radio.setSource(o);
            radio.setFilterFieldRadioItemStateListener(this);
            container.addView(radio);
        }
    }

    @Override
    protected void onPrepareUIControls()
    {
        this.container = (RadioGroup)findViewById(R.id.irr_filterfield_container);
    }

    @Override
    public int getFieldViewLayout()
    {
        return (R.layout.irr_filterfield_select);
    }

    @Override
    public void focusInputField()
    {
        // nop
    }

    @Override
    public void onItemStateChanged(IRRUIFilterFieldRadioItem filterFieldRadioItem)
    {
        // The buttons sit inside FrameLayout items rather than directly in the RadioGroup, so the
        // group does not uncheck the other buttons itself. Clicking the first of two items sets
        // the first option to true and the second to false, and then setSource makes each button
        // show its flag.
        for(int i = 0; i < container.getChildCount(); i ++){
            IRRUIFilterFieldRadioItem radioItem = (IRRUIFilterFieldRadioItem)container.getChildAt(i);
            if(radioItem == filterFieldRadioItem){
                radioItem.getFieldOption().setSelected(true);
                radioItem.setSource(radioItem.getFieldOption());
            }else
            {
                radioItem.getFieldOption().setSelected(false);
                radioItem.setSource(radioItem.getFieldOption());
            }
        }
    }
}
