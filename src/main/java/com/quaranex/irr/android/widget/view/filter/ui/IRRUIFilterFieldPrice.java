package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldPrice;

/**
 * IRRUIFilterFieldPrice is a IRRFilterField implementation for IRRFilterFieldPrice
 *
 */
public class IRRUIFilterFieldPrice extends IRRUIFilterField
{

    /**
     * Create IRRUIFilterFieldPrice instance.
     *
     * @param context
     */
    public IRRUIFilterFieldPrice(final Context context)
    {
        super(context);
    }

    /**
     * Create IRRUIFilterFieldPrice instance.
     *
     * @param context
     * @param attrs
     */
    public IRRUIFilterFieldPrice(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Create IRRUIFilterFieldPrice instance.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public IRRUIFilterFieldPrice(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private EditText minView;
    private EditText maxView;

    @Override
    protected void onFilterFieldSet()
    {
        // A stored 0 shows as an empty box: max 0 gives "" and max 1500 gives "1500". Setting the
        // text fires the watchers below, which write the same number back.
        maxView.setText(""+(((IRRFilterFieldPrice)field).getMax() != 0 ? ((IRRFilterFieldPrice) field).getMax() : ""));
        minView.setText("" + (((IRRFilterFieldPrice) field).getMin() != 0 ? ((IRRFilterFieldPrice) field).getMin() : ""));
    }

    @Override
    protected void onPrepareUIControls()
    {
        // Both ids must exist in irr_filterfield_price.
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
                    ((IRRFilterFieldPrice)field).setMin(Integer.parseInt(s.toString()));
                }
                catch (Throwable t)
                {
                    ((IRRFilterFieldPrice)field).setMin(0);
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
                // The max follows the same rule. Text such as "12.5", "" or "99999999999" resets
                // the stored max to 0. Nothing compares it with the min.
                try
                {
                    ((IRRFilterFieldPrice)field).setMax(Integer.parseInt(s.toString()));
                }
                catch (Throwable t)
                {
                    ((IRRFilterFieldPrice)field).setMax(0);
                }
            }
        });

    }

    @Override
    public int getFieldViewLayout()
    {
        return (R.layout.irr_filterfield_price);
    }

    @Override
    public void focusInputField()
    {
        // nop
    }
}
