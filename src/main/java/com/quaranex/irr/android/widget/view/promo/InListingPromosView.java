/*
 * Shows up to four promos inside a listing and picks one of three prepared layouts by the number
 * of promos: a row for one or two, a row of three, or a row of four. setPromos copies the list and
 * fills every slot again, each with a small promo view that reports clicks back to this view.
 * Clicks go on to the registered listener with only the promo's category or URL string.
 */
package com.quaranex.irr.android.widget.view.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.promo.ApiPromo;

import java.util.ArrayList;
import java.util.List;

public class InListingPromosView extends FrameLayout implements PromoView.PromoClickListener
{
    /**
     * This view keeps its own copy of the promos; the caller's list is not stored.
     */
    private List<ApiPromo> promos = new ArrayList<ApiPromo>();
    /**
     * Only one of these three layout roots is visible at a time.
     */
    private View root1to2, root3, root4;
    /**
     * Slot containers, named by layout and position; each holds at most one promo view.
     */
    private FrameLayout item1to2_1, item1to2_2, item3_1, item3_2, item3_3, item4_1, item4_2, item4_3, item4_4;
    private InListingPromosView.InListingPromosClickListener inListingPromosClickListener;

    public InListingPromosClickListener getInListingPromosClickListener()
    {
        return inListingPromosClickListener;
    }

    public void setInListingPromosClickListener(final InListingPromosClickListener inListingPromosClickListener)
    {
        this.inListingPromosClickListener = inListingPromosClickListener;
    }

    public InListingPromosView(Context context)
    {
        super(context);
        initUI();
    }

    public InListingPromosView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI();
    }

    public InListingPromosView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initUI();
    }

    private void initUI()
    {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.irr_view_inlistingpromos, this, true);

        root1to2 = findViewById(R.id.promos_1to2);
        root3 = findViewById(R.id.promos_3);
        root4 = findViewById(R.id.promos_4);

        item1to2_1 = (FrameLayout) findViewById(R.id.promos_1to2_1);
        item1to2_2 = (FrameLayout) findViewById(R.id.promos_1to2_2);

        item3_1 = (FrameLayout) findViewById(R.id.promos_3_1);
        item3_2 = (FrameLayout) findViewById(R.id.promos_3_2);
        item3_3 = (FrameLayout) findViewById(R.id.promos_3_3);

        item4_1 = (FrameLayout) findViewById(R.id.promos_4_1);
        item4_2 = (FrameLayout) findViewById(R.id.promos_4_2);
        item4_3 = (FrameLayout) findViewById(R.id.promos_4_3);
        item4_4 = (FrameLayout) findViewById(R.id.promos_4_4);
    }

    public void setPromos(final List<ApiPromo> promos)
    {
        // Passing null throws from addAll after the old promos have already been cleared.
        this.promos.clear();
        this.promos.addAll(promos);
        displayPromos();
    }

    private void displayPromos()
    {
        // Every slot is emptied first, so views from an earlier call never stay behind in a hidden
        // layout.
        item1to2_1.removeAllViews();
        item1to2_2.removeAllViews();

        item3_1.removeAllViews();
        item3_2.removeAllViews();
        item3_3.removeAllViews();

        item4_1.removeAllViews();
        item4_2.removeAllViews();
        item4_3.removeAllViews();
        item4_4.removeAllViews();

        // Counts 0, 1 and 2 share the first layout. With 0 both slots stay empty; with 1 only the
        // second slot stays empty.
        if (promos.size() < 3)
        {
            root3.setVisibility(GONE);
            root4.setVisibility(GONE);
            root1to2.setVisibility(VISIBLE);

            if (promos.size() > 0)
            {
                item1to2_1.addView(new PromoViewSmall(getContext(), promos.get(0), this));
            }

            if (promos.size() == 2)
            {
                item1to2_2.addView(new PromoViewSmall(getContext(), promos.get(1), this));
            }
        }

        // Exactly three promos fill the three-slot layout in list order.
        if (promos.size() == 3)
        {
            root3.setVisibility(VISIBLE);
            root4.setVisibility(GONE);
            root1to2.setVisibility(GONE);

            item3_1.addView(new PromoViewSmall(getContext(), promos.get(0), this));
            item3_2.addView(new PromoViewSmall(getContext(), promos.get(1), this));
            item3_3.addView(new PromoViewSmall(getContext(), promos.get(2), this));
        }

        // Four or more use the four-slot layout, and only the first four are shown; six promos
        // show indices 0 to 3.
        if (promos.size() >= 4)
        {
            root3.setVisibility(GONE);
            root4.setVisibility(VISIBLE);
            root1to2.setVisibility(GONE);

            item4_1.addView(new PromoViewSmall(getContext(), promos.get(0), this));
            item4_2.addView(new PromoViewSmall(getContext(), promos.get(1), this));
            item4_3.addView(new PromoViewSmall(getContext(), promos.get(2), this));
            item4_4.addView(new PromoViewSmall(getContext(), promos.get(3), this));
        }
    }

    /**
     * Child views report only the category string, so the promo argument is always null here.
     */
    @Override public void onPromoClick(final String categoryId)
    {
        if (inListingPromosClickListener != null)
        {
            inListingPromosClickListener.onPromoClick(null, categoryId);
        }
    }


    public interface InListingPromosClickListener
    {
        void onPromoClick(final ApiPromo promo, final String categoryId);
    }
}
