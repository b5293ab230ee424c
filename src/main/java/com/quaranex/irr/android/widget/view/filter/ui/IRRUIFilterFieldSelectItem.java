/*
 * Binds one select option to a radio button from the select item layout and reports clicks through
 * its own listener interface. setSource writes the option's title and flag to the button. A click
 * writes the button's state back into the option and then notifies the listener with this item.
 * isChecked and getFieldOption let a parent read the state.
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
 * IRRUIFilterFieldSelectItem
 */
public class IRRUIFilterFieldSelectItem extends FrameLayout
{
    protected RadioButton radioButton;
    private IRRFilterFieldSelectOption fieldOption;
    private IRRUIFilterFieldRadioItemStateListener filterFieldRadioItemStateListener;

    public IRRUIFilterFieldSelectItem(Context context)
    {
        super(context);

        initUI();
    }

    public IRRUIFilterFieldSelectItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initUI();
    }

    public IRRUIFilterFieldSelectItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initUI();
    }


    private void initUI()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.irr_filterfield_select_item, this, true);
        radioButton = (RadioButton)findViewById(R.id.filter_field_select_item);
        radioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // setSource must have run before a click, because fieldOption is used here without
                // a null check.
                fieldOption.setSelected(radioButton.isChecked());
                if(filterFieldRadioItemStateListener != null){filterFieldRadioItemStateListener.onItemStateChanged(IRRUIFilterFieldSelectItem.this);}
            }
        });
    }

    public boolean isChecked()
    {
        return (radioButton.isChecked());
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
     * Its callback takes this item type, so a parent that implements IRRUIFilterFieldRadioItem's
     * listener cannot register for these items through that interface.
     */
    public static interface IRRUIFilterFieldRadioItemStateListener{
        void onItemStateChanged(IRRUIFilterFieldSelectItem filterFieldSelectItem);
    }
}
