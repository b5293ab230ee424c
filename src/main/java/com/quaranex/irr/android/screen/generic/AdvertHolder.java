/*
 * Binds one short advert to a reusable list row: it fills the title, region, creation date,
 * premium badge and photo, formats the price, and switches the row's colour scheme for marked-up
 * adverts. The formatted price is cached in the advert's own tag, so later binds of the same
 * advert while scrolling skip the formatting.
 */
package com.quaranex.irr.android.screen.generic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.AdvertShort;
import com.quaranex.irr.android.api.models.Utils;

import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.widget.ListHolder;

@InjectContent(R.layout.list_item_advert) public class AdvertHolder extends ListHolder<AdvertShort>
{
    /**
     * One image loader instance shared by every holder; displayImage loads the photo into mPhoto
     * using the common options.
     */
    static final ImageLoader sLoader = ImageLoader.getInstance();

    @InjectView(R.id.photo) ImageView mPhoto;
    @InjectView(R.id.premium) View mPremium;
    @InjectView(R.id.title) TextView mTitle;
    @InjectView(R.id.price) TextView mPrice;
    @InjectView(R.id.city) TextView mCity;
    @InjectView(R.id.date) TextView mDate;

    @Override public View set(AdvertShort data)
    {
        mTitle.setText(data.title);
        mCity.setText(data.region);
        mDate.setText(data.date_create);
        // INVISIBLE rather than GONE keeps the badge's space, so row layout does not shift between
        // premium and ordinary adverts.
        mPremium.setVisibility(data.ispremium ? View.VISIBLE : View.INVISIBLE);
        setMarkup(data.ismarkup);
        sLoader.displayImage(data.getImage(), mPhoto, Utils.ImageOptions);

        // The tag is either null or the String stored below, so the price and currency are joined
        // once per advert object, as formatted price, a space, then currency.
        String formatterPrice = (String) data.getTag();
        if(formatterPrice == null){
            formatterPrice = Utils.PriceFormatter.format(data.price) + " " + data.currency;
            data.setTag(formatterPrice);
        }
        mPrice.setText(formatterPrice);
        // A zero price is still formatted and cached, but hidden.
        mPrice.setVisibility(data.price != 0 ? View.VISIBLE : View.INVISIBLE);
        return mRootView;
    }

    /**
     * Holders are reused for other adverts, so every colour is set in both branches; setting only
     * the markup colours would leak them into later plain rows.
     */
    private void setMarkup(boolean markup)
    {
        mRootView.setBackgroundColor(colorOf(markup ? R.color.bg_ad_markup : android.R.color.white));
        mTitle.setTextColor(colorOf(markup ? android.R.color.white : android.R.color.black));
        mPrice.setTextColor(colorOf(markup ? android.R.color.white : R.color.ad_price));
        mCity.setTextColor(colorOf(markup ? R.color.ad_subtitle_markup : R.color.ad_subtitle));
        mDate.setTextColor(colorOf(markup ? R.color.ad_subtitle_markup : R.color.ad_subtitle));
    }

    private int colorOf(int id)
    {
        return mRootView.getContext().getResources().getColor(id);
    }
}
