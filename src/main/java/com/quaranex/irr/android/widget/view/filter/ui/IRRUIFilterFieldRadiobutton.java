/*
 * Shows a radio-button filter field as a RadioGroup of radio items, one for each option, and keeps
 * a single option selected after a click. onPrepareUIControls finds the group, and
 * onFilterFieldSet fills it from the field's options and registers this view as each item's
 * listener. onItemStateChanged then walks the items to move the selection. The options hold the
 * selected state, and the buttons are redrawn from them.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldRadiobuttons;

/**
 * IRRUIFilterFieldRadiobutton is a IRRFilterField implementation for IRRFilterFieldRadiobuttons
 *
 */
public class IRRUIFilterFieldRadiobutton extends IRRUIFilterField implements IRRUIFilterFieldRadioItem.IRRUIFilterFieldRadioItemStateListener
{

    /**
     * Create IRRUIFilterFieldRadiobutton instance.
     *
     * @param context
     */
    public IRRUIFilterFieldRadiobutton(final Context context)
    {
        super(context);
    }

    /**
     * Create IRRUIFilterFieldRadiobutton instance.
     *
     * @param context
     * @param attrs
     */
    public IRRUIFilterFieldRadiobutton(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Create IRRUIFilterFieldRadiobutton instance.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public IRRUIFilterFieldRadiobutton(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private RadioGroup container;

    @Override
    protected void onFilterFieldSet()
    {
        IRRFilterFieldRadiobuttons filterField = (IRRFilterFieldRadiobuttons) field;

        // Removing the old children first leaves the group holding only radio items, which
        // onItemStateChanged relies on when it casts every child.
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
        return (R.layout.irr_filterfield_radiobutton);
    }

    @Override
    public void focusInputField()
    {
        // nop
    }

    @Override
    public void onItemStateChanged(IRRUIFilterFieldRadioItem filterFieldRadioItem)
    {
        // RadioGroup only links RadioButtons that are its direct children, and here each button
        // sits inside a FrameLayout, so only one selection is kept by this loop. With options A, B
        // and C and B clicked, the flags become false, true and false, and each item's setSource
        // redraws its button from them.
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
