/*
 * Binds one select option to a checkbox inflated from its own layout. setSource copies the
 * option's title and selected flag into the checkbox, and a user click copies the checkbox state
 * back into the option, so the option and the box stay in step in both directions.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;

/**
 * IRRUIFilterFieldMultiSelectItem
 */
public class IRRUIFilterFieldMultiSelectItem extends FrameLayout
{
    protected CheckBox checkBox;
    private IRRFilterFieldSelectOption fieldOption;

    public IRRUIFilterFieldMultiSelectItem(Context context)
    {
        super(context);

        initUI();
    }

    public IRRUIFilterFieldMultiSelectItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initUI();
    }

    public IRRUIFilterFieldMultiSelectItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initUI();
    }

    private void initUI()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this frame as root with attachToRoot true adds the checkbox to this view, which
        // is what lets findViewById on the next line find it.
        inflater.inflate(R.layout.irr_filterfield_multiselect_item, this, true);
        checkBox = (CheckBox)findViewById(R.id.filter_field_ms_item);
        checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The checkbox has already toggled, so its new state is stored in the option.
                // Until setSource has been called there is no option, so a click changes only the
                // checkbox.
                if (fieldOption != null) fieldOption.setSelected(checkBox.isChecked());
            }
        });
    }

    /**
     * Reads the checkbox, which matches the option's flag once setSource or a click has synced the
     * two.
     */
    public boolean isChecked()
    {
        return (checkBox.isChecked());
    }

    /**
     * setChecked here does not fire the click listener, so loading an option never writes its flag
     * back; calling again with another option rebinds the row.
     */
    public void setSource(IRRFilterFieldSelectOption option)
    {
        this.fieldOption = option;
        this.checkBox.setText(option.getTitle());
        this.checkBox.setChecked(option.isSelected());
    }
}
