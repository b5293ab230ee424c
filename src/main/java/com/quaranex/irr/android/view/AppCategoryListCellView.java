/*
 * A list cell that shows only a category label. Both constructors inflate the layout and bind the
 * label before init sets its text, taken either from the text argument or from the string at index
 * 0 of the AppView attributes.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.R;

public class AppCategoryListCellView extends LinearLayout
{
    @BindView(R.id.label_view)
    AppTextView labelView;

    public AppCategoryListCellView(Context context, String text)
    {
        // Null attrs skip the XML branch, so the label is set once, from text.
        this(context, null, 0);
        init(context, text);
    }

    public AppCategoryListCellView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AppCategoryListCellView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        inflate(getContext(), 2130968666, this);
        ButterKnife.bind(this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppView);

            String text = a.getString(0);

            init(context, text);

            a.recycle();
        }

    }

    private void init(Context context, String text)
    {
        // The returned resources are not used; only the label is set.
        context.getResources();

        labelView.setText(text);
    }
}
