/*
 * A button-like field that shows a value together with a hint view, or, when there is no value,
 * shows the hint in the value's place. Every change goes through update, which stores both strings
 * and redraws both views. The constructor inflates and binds the views before reading the initial
 * hint and text from the XML attributes, because update needs the bound views.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.quaranex.irr.android.util.XmlUtil;

public class AppButtonField extends LinearLayout
{
    public String getText()
    {
        return this.text;
    }

    /**
     * Null or empty means there is no value; update then shows the hint in the text view instead.
     */
    String text = null;

    /**
     * Keeps the current hint and replaces only the text, going through update so both views stay
     * in step.
     */
    public void setText(String _text)
    {
        update(_text, hint);
    }

    public String getHint()
    {
        return this.hint;
    }

    String hint = null;

    public void setHint(String _hint)
    {
        update(text, _hint);
    }

    @BindView(R.id.hint_view)
    AppTextView hintView;
    @BindView(R.id.text_view)
    AppTextView textView;

    /**
     * Colour for a real value. hintColor is a fixed gray, used when the hint fills the text view.
     */
    int textColor;
    int hintColor;

    public AppButtonField(Context context)
    {
        this(context, null, 0);
    }

    public AppButtonField(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AppButtonField(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        this(context, attrs, defStyle);
    }

    public AppButtonField(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        inflate(getContext(), 2130968664, this);
        ButterKnife.bind(this);

        this.textColor = context.getResources().getColor(android.R.color.primary_text_light);
        this.hintColor = Color.parseColor("#737373");

        // Whatever XmlUtil returns is passed on as is, so update must also handle a null text.
        String _hint = XmlUtil.getAttributeStringValue(context, attrs, "hint");
        String _text = XmlUtil.getAttributeStringValue(context, attrs, "text");
        update(_text, _hint);
    }

    private void update(String _text, String _hint)
    {
        this.text = _text;
        this.hint = _hint;

        // Empty case: the hint view is hidden but keeps its text and its space (INVISIBLE, not
        // GONE), and the hint moves into the text view in gray. For example, text "" with hint
        // "City" shows a gray "City"; after setText("Paris") the hint view reappears and "Paris"
        // appears in the normal colour.
        if (this.text == null || this.text.equals("")) {
            this.hintView.setVisibility(View.INVISIBLE);
            this.hintView.setText(_hint);
            this.textView.setText(this.hint);
            this.textView.setTextColor(this.hintColor);
        } else {
            this.hintView.setText(_hint);
            this.hintView.setVisibility(View.VISIBLE);
            this.textView.setText(this.text);
            this.textView.setTextColor(this.textColor);
        }
    }
}
