package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldRentPeriod;

/**
 * IRRUIFilterFieldRentPeriod is a IRRFilterField implementation for IRRFilterFieldRentPeriod
 *
 */
public class IRRUIFilterFieldRentPeriod extends IRRUIFilterField
{

    /**
     * Create IRRUIFilterFieldRentPeriod instance.
     *
     * @param context
     */
    public IRRUIFilterFieldRentPeriod(final Context context)
    {
        super(context);
    }

    /**
     * Create IRRUIFilterFieldRentPeriod instance.
     *
     * @param context
     * @param attrs
     */
    public IRRUIFilterFieldRentPeriod(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Create IRRUIFilterFieldRentPeriod instance.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public IRRUIFilterFieldRentPeriod(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private EditText minView;
    private EditText maxView;

    @Override
    protected void onFilterFieldSet()
    {
        // Unlike the range and price fields, a stored 0 shows as "0" here. Setting the text fires
        // the watchers, which write the same values back.
        maxView.setText("" + ((IRRFilterFieldRentPeriod)field).getMax());
        minView.setText("" + ((IRRFilterFieldRentPeriod)field).getMin());
    }

    @Override
    protected void onPrepareUIControls()
    {
        // This reuses the irr_filterfield_range layout, so its min and max ids must stay in that
        // layout.
        minView = (EditText)findViewById(R.id.irr_filterfield_min);
        maxView = (EditText)findViewById(R.id.irr_filterfield_max);

        minView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Whole numbers within int range are stored. Empty or non-numeric text throws and
                // resets the min to 0, the value an empty box stands for.
                try
                {
                    ((IRRFilterFieldRentPeriod)field).setMin(Integer.parseInt(s.toString()));
                }
                catch (Throwable t)
                {
                    ((IRRFilterFieldRentPeriod)field).setMin(0);
                }
            }
        });

        maxView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The max follows the same rule: text that does not parse as an int resets the
                // stored max to 0.
                try
                {
                    ((IRRFilterFieldRentPeriod)field).setMax(Integer.parseInt(s.toString()));
                }
                catch (Throwable t)
                {
                    ((IRRFilterFieldRentPeriod)field).setMax(0);
                }

            }
        });

    }

    @Override
    public int getFieldViewLayout()
    {
        return (R.layout.irr_filterfield_range);
    }

    @Override
    public void focusInputField()
    {
        // nop
    }
}
