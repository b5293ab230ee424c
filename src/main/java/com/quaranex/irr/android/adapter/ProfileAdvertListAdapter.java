/*
 * Pages the user's personal adverts with one given status into a list, twenty at a time, on top of
 * AsyncAdapter. Each fetch runs as an ApiRequest bound to the activity and sends the app's stored
 * token with the status and offset. The response, or null on failure, goes into recieveItems. Rows
 * are normal-size AppAdvertListCellView cells.
 */
package com.quaranex.irr.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.advertisements.IrrPersonalAdRequest;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertListResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.view.AppAdvertListCellView;

public class ProfileAdvertListAdapter extends AsyncAdapter<IrrAdvertisementModel> {

    /**
     * The first real fetch starts here, because the base constructor's call returned early.
     * waiting was already set to true there, and this direct call does not go through
     * requestMoreItems' guard.
     */
    ProfileAdvertListAdapter(BaseActivity _activity, int _advertStatus) {
        activity = _activity;
        advertStatus = _advertStatus;
        requestItems(0);
    }

    private BaseActivity activity;
    private int advertStatus;

    @Override
    protected void requestItems(final int currentCount) {
        if (activity == null) return; // AsyncAdapter's constructor calls this before the fields are set
        new ApiRequest<IrrAdvertListResponse>(activity) {
            @Override
            protected IrrAdvertListResponse makeRequest(IApi api) throws ApiException, NetworkException {

                IrrPersonalAdRequest request = new IrrPersonalAdRequest(App.shared().getToken());
                request.setIncludeCategories(false);
                request.setStatus(advertStatus);
                // The offset is the number of adverts already loaded, so when every page is full,
                // page n starts at n×20.
                request.setOffset(currentCount);
                request.setLimit(20);

                return api.advertisements().personal(request);
            }

            @Override
            protected void gotResponse(IrrAdvertListResponse response) {
                // In the base class, an empty page ends paging.
                recieveItems(response.getAdvertisements());
            }

            @Override
            protected void gotException(Exception ex, int exType) {
                super.gotException(ex, exType);
                // Passing null keeps the loaded items and clears waiting, so a later scroll can
                // retry after the base handler has run.
                recieveItems(null);
            }
        };
    }

    @Override
    protected View getView(IrrAdvertisementModel item, View v, ViewGroup container) {
        AppAdvertListCellView cellView;
        // A recycled view is cast straight to a cell. This adapter has no header or placeholder,
        // so every row is an advert cell.
        if (v == null) {
            cellView = new AppAdvertListCellView(activity, false);
        } else {
            cellView = (AppAdvertListCellView) v;
        }
        cellView.init(activity, item);
        return cellView;
    }
}
