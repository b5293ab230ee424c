/*
 * A header row that shows a category icon and name. The constructors inflate the layout and bind
 * the views. init is public and can be called again; it loads the icon through Picasso when a URL
 * is given and always sets the text.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

public class AppCategoryListHeader extends LinearLayout
{
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.text)
    AppTextView textView;


    public AppCategoryListHeader(Context context, String categoryName, String iconUrl)
    {
        // The XML constructors never call init, so a header built that way stays empty until init
        // is called.
        this(context, null, 0);

        init(context, iconUrl, categoryName);
    }

    public AppCategoryListHeader(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AppCategoryListHeader(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        inflate(getContext(), 2130968667, this);
        ButterKnife.bind(this);
    }

    /**
     * A null URL leaves the icon untouched, so calling init again without a URL keeps the previous
     * icon.
     */
    public void init(Context context, String iconUrl, String text)
    {
        if (iconUrl != null) {
            Picasso.with(context).load(iconUrl).into(this.icon);
        }
        this.textView.setText(text);
    }
}
