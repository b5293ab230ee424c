/*
 * A promo tile that uses the small layout. Its extra constructor builds a tile already bound to a
 * promo and a click listener, which is how the in-listing promo rows create their tiles.
 */
package com.quaranex.irr.android.widget.view.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.promo.ApiPromo;

public class PromoViewSmall extends PromoView
{

    public PromoViewSmall(Context context)
    {
        super(context);
    }

    public PromoViewSmall(final Context context, final ApiPromo promo, final PromoClickListener pcl)
    {
        super(context);
        // setPromo needs the text and image views that the superclass constructor has already
        // found by this point.
        setPromo(promo);
        setPromoClickListener(pcl);
    }

    public PromoViewSmall(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PromoViewSmall(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Called from the superclass constructor, before this class's constructor body runs.
     */
    @Override protected void inflateView()
    {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.irr_view_promoblock_small, this, true);
    }
}
