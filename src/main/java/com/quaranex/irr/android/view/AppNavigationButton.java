/*
 * Compound view made of an icon and a label, both taken from layout attributes. Every constructor
 * ends in the three-argument one, which inflates the layout, binds the views and then applies the
 * attributes. setTextColor lets callers recolour the label.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.R;

public class AppNavigationButton extends LinearLayout {

    @BindView(R.id.icon) ImageView imageView;
    @BindView(R.id.text) AppTextView textView;

    public void setTextColor(int color)
    {
        textView.setTextColor(color);
    }

    public AppNavigationButton(Context context)
    {
        this(context, null, 0);
    }

    public AppNavigationButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * defStyleRes is not passed on.
     */
    public AppNavigationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        this(context, attrs, defStyleAttr);
    }

    public AppNavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), 2130968678, this);
        ButterKnife.bind(this);

        TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.AppView);
        int iconResourceId = customAttrs.getResourceId(1,0);
        // getResourceId returns the default 0 when the attribute is absent, so the icon from the
        // layout is kept.
        if(iconResourceId > 0) {
            imageView.setImageDrawable(context.getResources().getDrawable(iconResourceId));
        }
        String text = customAttrs.getString(0);
        textView.setText(text);
        // Recycled only after both reads, since the array can't be used afterwards.
        customAttrs.recycle();
    }

}
