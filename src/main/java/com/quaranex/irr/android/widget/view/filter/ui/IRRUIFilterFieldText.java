/*
 * Edits a free-text filter field through one EditText, kept in step with the field in both
 * directions. onPrepareUIControls finds the box and attaches a watcher that stores every edit in
 * the field. onFilterFieldSet loads the field's text into the box, and focusInputField moves focus
 * to it. Both of those methods use the box, so onPrepareUIControls must run before either of them.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldText;

import eu.branebex.labs.android.robotools.ui.RTKeyboard;

/**
 * IRRUIFilterFieldText is a IRRFilterField implementation for IRRFilterFieldText
 *
 */
public class IRRUIFilterFieldText extends IRRUIFilterField
{

    /**
     * Create IRRUIFilterFieldText instance.
     *
     * @param context
     */
    public IRRUIFilterFieldText(final Context context)
    {
        super(context);
    }

    /**
     * Create IRRUIFilterFieldText instance.
     *
     * @param context
     * @param attrs
     */
    public IRRUIFilterFieldText(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Create IRRUIFilterFieldText instance.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public IRRUIFilterFieldText(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private EditText textView;

    @Override
    protected void onFilterFieldSet()
    {
        // setText fires the watcher below, so loading the field also writes the same text straight
        // back into it.
        textView.setText(((IRRFilterFieldText) field).getText());
    }

    @Override
    protected void onPrepareUIControls()
    {
        textView = (EditText) findViewById(R.id.irr_filterfield_text);
        textView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            // Runs after every change, including each keystroke, so the field always holds the
            // box's full current text.
            @Override
            public void afterTextChanged(Editable s)
            {
                ((IRRFilterFieldText) field).setText(s.toString());
            }
        });

    }

    @Override
    public int getFieldViewLayout()
    {
        return (R.layout.irr_filterfield_text);
    }

    @Override
    public void focusInputField()
    {
        // Focus is requested first, and then the box is passed to RTKeyboard.showSoftKeyboardFor
        // together with the view's context.
        textView.requestFocus();
        RTKeyboard.showSoftKeyboardFor(getContext(), textView);
    }
}
