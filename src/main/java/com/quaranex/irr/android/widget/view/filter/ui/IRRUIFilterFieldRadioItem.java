/*
 * Binds one select option to a radio button and reports clicks to an optional listener. setSource
 * shows the option's title and flag. A click first stores the button's checked state in the option
 * and then calls onItemStateChanged with this item, so a parent can clear the other options.
 * getFieldOption lets that parent reach the bound option.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;

/**
 * IRRUIFilterFieldRadioItem
 */
public class IRRUIFilterFieldRadioItem extends FrameLayout
{
    private RadioButton radioButton;
    private IRRFilterFieldSelectOption fieldOption;
    /**
     * Optional; when it is null, a click still updates the option but nothing else is told.
     */
    private IRRUIFilterFieldRadioItemStateListener filterFieldRadioItemStateListener;

    public IRRUIFilterFieldRadioItem(Context context)
    {
        super(context);

        initUI();
    }

    public IRRUIFilterFieldRadioItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initUI();
    }

    public IRRUIFilterFieldRadioItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initUI();
    }

    public IRRUIFilterFieldRadioItemStateListener getFilterFieldRadioItemStateListener()
    {
        return filterFieldRadioItemStateListener;
    }

    public void setFilterFieldRadioItemStateListener(IRRUIFilterFieldRadioItemStateListener filterFieldRadioItemStateListener)
    {
        this.filterFieldRadioItemStateListener = filterFieldRadioItemStateListener;
    }

    private void initUI()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.irr_filterfield_radio_item, this, true);
        radioButton = (RadioButton)findViewById(R.id.filter_field_radio_item);
        radioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // fieldOption is used here without a null check, so setSource has to run before
                // the first click.
                fieldOption.setSelected(radioButton.isChecked());
                // The listener is notified after the option is updated, so it sees the clicked
                // option already holding the button's state.
                if(filterFieldRadioItemStateListener != null){filterFieldRadioItemStateListener.onItemStateChanged(IRRUIFilterFieldRadioItem.this);}
            }
        });
    }

    public void setSource(IRRFilterFieldSelectOption option)
    {
        this.fieldOption = option;
        this.radioButton.setText(option.getTitle());
        this.radioButton.setChecked(option.isSelected());
    }

    public IRRFilterFieldSelectOption getFieldOption()
    {
        return fieldOption;
    }

    /**
     * Callback that a parent implements to react when this item's button is clicked; it receives
     * the item, not the option.
     */
    public static interface IRRUIFilterFieldRadioItemStateListener{
        void onItemStateChanged(IRRUIFilterFieldRadioItem filterFieldRadioItem);
    }
}
