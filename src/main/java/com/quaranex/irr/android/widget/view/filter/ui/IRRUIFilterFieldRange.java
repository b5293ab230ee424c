package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldRange;

/**
 * IRRUIFilterFieldRange is a IRRFilterField implementation for IRRFilterFieldRange
 *
 */
public class IRRUIFilterFieldRange extends IRRUIFilterField
{

    /**
     * Create IRRUIFilterFieldRange instance.
     *
     * @param context
     */
    public IRRUIFilterFieldRange(final Context context)
    {
        super(context);
    }

    /**
     * Create IRRUIFilterFieldRange instance.
     *
     * @param context
     * @param attrs
     */
    public IRRUIFilterFieldRange(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Create IRRUIFilterFieldRange instance.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public IRRUIFilterFieldRange(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private EditText minView;
    private EditText maxView;

    @Override
    protected void onFilterFieldSet()
    {
        // A stored 0 shows as an empty box: min 0 gives "" and min 20 gives "20". Setting the text
        // fires the watchers below, which write the same number back.
        maxView.setText(""+(((IRRFilterFieldRange)field).getMax() != 0 ? ((IRRFilterFieldRange) field).getMax() : ""));
        minView.setText("" + (((IRRFilterFieldRange) field).getMin() != 0 ? ((IRRFilterFieldRange) field).getMin() : ""));
    }

    @Override
    protected void onPrepareUIControls()
    {
        // Both ids must exist in irr_filterfield_range.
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
                // Only whole numbers within int range are stored. Empty or non-numeric text throws
                // and resets the min to 0, the value an empty box stands for.
                try
                {
                    ((IRRFilterFieldRange)field).setMin(Integer.parseInt(s.toString()));
                }
                catch (Throwable t)
                {
                    ((IRRFilterFieldRange)field).setMin(0);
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
                // The max follows the same rule. "" or "3.5" resets it to 0, and it is not
                // checked against the min.
                try
                {
                    ((IRRFilterFieldRange)field).setMax(Integer.parseInt(s.toString()));
                }
                catch (Throwable t)
                {
                    ((IRRFilterFieldRange)field).setMax(0);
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
