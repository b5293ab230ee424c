/*
 * A grid cell that shows a category icon and label. Code builds it with an icon URL, a label and
 * an even flag, while from XML only the label is read. Both paths inflate and bind before calling
 * init, which sets the label, starts a Picasso load when a URL is given and colours the background
 * of even cells.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.quaranex.irr.android.R;

public class AppCategoryGridCellView extends LinearLayout
{
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.label_view)
    AppTextView labelView;

    public AppCategoryGridCellView(Context context, String iconUrl, String text, boolean even)
    {
        // Passing null attrs skips the XML branch, so init runs only once, with the caller's
        // values.
        this(context, null, 0);
        init(context, iconUrl, text, even);
    }

    public AppCategoryGridCellView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AppCategoryGridCellView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        inflate(getContext(), 2130968665, this);
        ButterKnife.bind(this);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppView);

            // The results of these two reads are discarded; only the string at index 0 is used.
            a.getInt(1, 0);
            a.getInt(0, 0);

            String text = a.getString(0);

            // Cells built from XML get no icon and no even-row background.
            init(context, null, text, false);

            a.recycle();
        }

    }

    private void init(Context context, String iconUrl, String text, boolean even)
    {
        final Resources res = context.getResources();

        labelView.setText(text);

        if (iconUrl != null) {
            Picasso.with(context).load(iconUrl).into(icon);
        }

        // Only even cells get this colour; odd cells keep the layout's own background.
        if (even) {
            this.setBackgroundColor(res.getColor(2131558422));
        }
    }
}
