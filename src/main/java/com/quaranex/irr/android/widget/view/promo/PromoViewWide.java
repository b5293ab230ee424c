/*
 * A promo tile that behaves like the base tile and differs only in the wide layout it inflates.
 */
package com.quaranex.irr.android.widget.view.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quaranex.irr.android.R;

public class PromoViewWide extends PromoView
{

    public PromoViewWide(Context context)
    {
        super(context);
    }

    public PromoViewWide(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PromoViewWide(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the base constructor, so the wide layout must contain the promo text and image
     * views looked up there.
     */
    @Override protected void inflateView()
    {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.irr_view_promoblock_wide, this, true);
    }

}
