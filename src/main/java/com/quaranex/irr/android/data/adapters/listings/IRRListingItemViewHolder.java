/*
 * Binds one ApiItem into a listing row and handles the row's two kinds of taps.
 * inflateControlsFromView must run first to find the views and attach the listeners. set then
 * stores the item and its adapter, and shows either a promo pager or the ad's details. Tapping the
 * heart toggles the favourite on the server in a background task and asks the stored adapter to
 * redraw. A promo tap either opens a confirmed external link or asks the current search screen to
 * list a category.
 */
package com.quaranex.irr.android.data.adapters.listings;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdAddAdvertToFavorites;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdDeleteAdvertFromFavorites;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;
import com.quaranex.irr.android.net.cmd.promo.ApiPromo;
import com.quaranex.irr.android.screen.SearchActivity;
import com.quaranex.irr.android.widget.view.promo.InListingPromosView;

import eu.branebex.labs.android.robotools.async.RTAsyncTask;
import eu.branebex.labs.android.robotools.ui.RTDialogs;
import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;
import eu.branebex.labs.android.robotools.ui.lists.RTListHolder;

public class IRRListingItemViewHolder extends RTListHolder<ApiItem> implements View.OnClickListener, InListingPromosView.InListingPromosClickListener
{

    /**
     * Item last passed to set; the heart tap acts on it.
     */
    private ApiItem item;

    private View itemRoot;
    private View promoRoot;
    private TextView name;
    private TextView date;
    private TextView city;
    private TextView price;
    private ImageView image;
    private ImageView fav;
    private View premiumStatus;
    /**
     * Adapter passed to set, kept so the favourite toggle can redraw the list.
     */
    private RTListAdapter<ApiItem> adapter;
    private InListingPromosView promosPager;
    private View favRoot;
    private Handler handler = new Handler();

    public IRRListingItemViewHolder()
    {
        super();
    }

    @Override
    public void inflateControlsFromView(View root)
    {
        itemRoot = root.findViewById(R.id.item_master_root);
        promoRoot = root.findViewById(R.id.item_promo_root);

        premiumStatus = root.findViewById(R.id.item_premium_flag);

        name = (TextView) root.findViewById(R.id.item_name);
        date = (TextView) root.findViewById(R.id.item_date);
        city = (TextView) root.findViewById(R.id.item_city);
        fav = (ImageView) root.findViewById(R.id.fav_status_icon);
        favRoot = root.findViewById(R.id.fav_status_root);
        price = (TextView) root.findViewById(R.id.item_price);
        image = (ImageView) root.findViewById(R.id.item_icon);
        promosPager = (InListingPromosView) root.findViewById(R.id.item_promo_pager);

        // Only the heart area sends taps to onClick; promo taps arrive through onPromoClick.
        favRoot.setOnClickListener(this);
        promosPager.setInListingPromosClickListener(this);
    }

    @Override
    public void set(ApiItem item, int index, RTListAdapter<ApiItem> adapter)
    {
        this.item = item;
        this.adapter = adapter;
        // A promo row is one whose promo list holds one to four promos; it hides the ad section
        // and fills the pager.
        if (item.getInListingPromos() != null && item.getInListingPromos().size() != 0 && item.getInListingPromos().size() <= 4)
        {
            itemRoot.setVisibility(View.GONE);
            promoRoot.setVisibility(item.getInListingPromos().size() != 0 ? View.VISIBLE : View.GONE);

            promosPager.setPromos(item.getInListingPromos());
        } else
        {
            // Any other item with promos, e.g. one with five, gets the ad section hidden here and
            // the promo section hidden below, so the row shows neither. Items without promos show
            // the ad.
            itemRoot.setVisibility(item.getInListingPromos() != null && item.getInListingPromos().size() > 0 ? View.GONE : View.VISIBLE);
            promoRoot.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.getImageUrl()))
            {
                image.setVisibility(View.VISIBLE);
                App.loadImage(item.getImageUrl(), image);
            } else
            {
                // Clearing the resource drops an image left from an item bound earlier to this
                // holder before the view is hidden.
                image.setImageResource(0);
                image.setVisibility(View.GONE);
            }

            name.setText(item.getTitle());
            city.setText(item.getRegion());
            // The price string resource takes the formatted amount and the currency as its two
            // arguments.
            price.setText(App.getContext().getString(R.string.irr_listing_item_price, App.formatPrice(item.getPrice()), item.getCurrency()));
            date.setText(item.getDate_create());
            // The heart and the premium badge are set on every bind so they match the flags of the
            // current item.
            fav.setImageResource(item.isIsfavorited() ? R.drawable.irr_ic_heart_on : R.drawable.irr_ic_heart_off);
            premiumStatus.setVisibility(item.isIspremium() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onClick(View v)
    {
        // The item is handed to the task at click time, so a later rebind of this holder does not
        // change which ad is toggled.
        new RTAsyncTask<ApiItem, Void, ApiItem>()
        {
            @Override
            public void onExecutionStarted()
            {

            }

            @Override
            public ApiItem performExecutionThread(ApiItem... apiItemArray)
            {
                ApiItem apiItem = apiItemArray[0];
                // The current flag decides the direction: a favourited ad is removed, any other is
                // added.
                if (apiItem.isIsfavorited())
                {
                    new IRRCmdDeleteAdvertFromFavorites(apiItem.getId()).execute();
                } else
                {
                    new IRRCmdAddAdvertToFavorites(apiItem.getId()).execute();
                }
                // The flag is flipped on the shared item only after the command call returns, so
                // the next bind shows the new heart state.
                apiItem.setIsfavorited(!apiItem.isIsfavorited());
                return apiItem;
            }

            @Override
            public void onExecutionFinished(ApiItem apiItem)
            {
                // Redraws the rows so set runs again and picks up the flipped flag.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onExecutionAborted()
            {

            }

            // Aborts and errors take no action and leave the list as drawn.
            @Override
            public void onExecutionError(Throwable throwable)
            {

            }
        }.executeAsync(item);
    }

    @Override
    public void onPromoClick(final ApiPromo promo, final String categoryId)
    {
        // A target that starts with "http" in any letter case, such as one beginning "HTTPS", is
        // treated as an external link. Any other target, including an empty one, goes to the
        // search screen's listCategory, but only when that screen is the current activity.
        if (!TextUtils.isEmpty(categoryId) && categoryId.toLowerCase().startsWith("http"))
        {
            // Without a current activity the link tap is dropped, since the dialog needs an
            // activity to show on.
            if (App.getInstance().getCurrentActivity() != null)
            {
                RTDialogs.showYesNoDialog(App.getInstance().getCurrentActivity(),
                        R.drawable.ic_launcher,
                        App.getContext().getString(R.string.app_name_irr),
                        App.getContext().getString(R.string.external_string_warning,
                                categoryId),
                        App.getContext().getString(R.string.yes),
                        App.getContext().getString(R.string.no),
                        new RTDialogs.RTYesNoDialogResultListener()
                        {
                            @Override
                            public void onYes()
                            {
                                // Yes hands the link to whatever activity handles ACTION_VIEW; No
                                // does nothing.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(categoryId));
                                App.getInstance().getCurrentActivity().startActivity(browserIntent);
                            }

                            @Override
                            public void onNo()
                            {

                            }
                        });
            }
        } else if (App.getInstance().getCurrentActivity() instanceof SearchActivity)
        {
            ((SearchActivity) App.getInstance().getCurrentActivity()).listCategory(categoryId);
        }
    }
}
