/*
 * Backs a ListView of adverts and draws each one as an AppAdvertListCellView in either large or
 * normal form. When the list is empty, it shows a single disabled "no results" row instead. append
 * grows the list passed in, in place, so getList returns that same list including every appended
 * advert.
 */
package com.quaranex.irr.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.view.AppAdvertListCellView;
import com.quaranex.irr.android.view.AppTextView;

import java.util.List;

public class AdvertListCellAdapter extends BaseAdapter {

    private List<IrrAdvertisementModel> adverts;
    private boolean isLarge;

    public AdvertListCellAdapter(List<IrrAdvertisementModel> _adverts, boolean _isLarge) {
        adverts = _adverts;
        isLarge = _isLarge;
    }

    /**
     * Adds and refreshes on the main thread through a posted Runnable, so it can be called from a
     * background thread. The new adverts appear only when that Runnable runs, not when append
     * returns.
     */
    public void append(final List<IrrAdvertisementModel> newAdverts) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adverts.addAll(newAdverts);
                notifyDataSetChanged();
            }
        });

    }

    public List<IrrAdvertisementModel> getList() {
        return adverts;
    }

    /**
     * The real number of adverts, unlike getCount, which never reports fewer than one row.
     */
    public int getItemCount() {
        return adverts.size();
    }

    @Override
    public int getCount() {
        // An empty list still yields one row, which is the no-results view.
        return Math.max(adverts.size(), 1);
    }

    @Override
    public Object getItem(int position) {
        return adverts.size() > position ? adverts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // -1 marks the placeholder row. Ids come from hashCode, so two adverts can share one.
        return adverts.size() > position ? adverts.get(position).hashCode() : -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables every row, including the placeholder, while the list is empty.
        return adverts.size() > 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Context context = parent.getContext();
        if (adverts.size() == 0) {
            // Inflated fresh each time and convertView is ignored, because a recycled view may be
            // an advert cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_advert_no_results, null);
            ImageView image = (ImageView) convertView.findViewById(R.id.view_list_advert_no_results_img);
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_advert_no_results));
            AppTextView text = (AppTextView) convertView.findViewById(R.id.view_list_advert_no_results_txt);
            text.setText(context.getResources().getString(R.string.no_adverts_category_found));
        } else {
            AppAdvertListCellView cellView;
            // convertView is reused only when it is an advert cell, so a recycled no-results view
            // is replaced. isLarge is fixed at construction, so any reused cell already has the
            // right size.
            if (!(convertView instanceof AppAdvertListCellView)) {
                cellView = new AppAdvertListCellView(context, isLarge);
            } else {
                cellView = (AppAdvertListCellView) convertView;
            }
            cellView.init(context, adverts.get(position));
            convertView = cellView;
        }

        return convertView;
    }
}
