/*
 * Shows the signed-in user's favourite adverts in a paged list with pull-to-refresh. An
 * AsyncAdapter drives paging: each requestItems call fetches 20 favourites, offset by the count
 * already held, and passes them to recieveItems. That handler also ends the refresh spinner and
 * sets the list background from whether any items are held. The same adapter builds cell, header
 * and placeholder views, provides the scroll listener, and reloads on every resume and swipe.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.adapter.AsyncAdapter;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoritesRequest;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertListResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppAdvertListCellView;
import com.quaranex.irr.android.view.AppTextView;

import java.util.List;

public class FavoritesActivity extends BaseActivity {
    @BindView(R.id.action_bar) AppActionBar actionBar;
    @BindView(R.id.list) ListView list;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Without a session the login screen is started instead of this one.
     */
    public static void start(Activity from){
        if(App.shared().hasSession()) {
            new IntentBuilder(FavoritesActivity.class).start(from);
        } else {
            LoginActivity.start(from);
        }
    }

    /**
     * Created in onCreate and used by onResume and the refresh listener, so it exists before
     * either can run.
     */
    private AsyncAdapter<IrrAdvertisementModel> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968607);
        ButterKnife.bind(this);

        actionBar.setLeftButtonDrawable(getResources().getDrawable(2130837629));
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openNavigationDrawer();
            }
        });

        final LayoutInflater inflater = LayoutInflater.from(this);

        adapter = new AsyncAdapter<IrrAdvertisementModel>(true, true) {
            @Override
            protected void requestItems(int locationOffset) {
                new ApiRequest<IrrAdvertListResponse>(FavoritesActivity.this){
                    @Override
                    protected IrrAdvertListResponse makeRequest(IApi api) throws ApiException, NetworkException {
                        // The token is read each time a page request runs, not when the adapter is
                        // built.
                        IrrFavoritesRequest request = new IrrFavoritesRequest(App.shared().getToken());
                        request.setLimit(20);
                        request.setOffset(getItemCount());
                        return api.advertisements().favorites(request);
                    }

                    @Override
                    protected void gotResponse(IrrAdvertListResponse response){
                        List<IrrAdvertisementModel> advertisements = response.getAdvertisements();
                        recieveItems(advertisements);
                        swipeRefreshLayout.setRefreshing(false);
                        // The background tracks emptiness: a resource colour when no items are
                        // held, white once any favourite is held.
                        if(getItemCount() == 0){
                            list.setBackgroundColor(getResources().getColor(2131558423));
                        } else {
                            list.setBackgroundColor(getResources().getColor(android.R.color.white));
                        }
                    }
                };
            }

            @Override
            protected View getView(IrrAdvertisementModel item, View view, ViewGroup parent) {
                // Reuses the recycled view only when it is already an advert cell and builds a new
                // one otherwise; either way init rebinds it to this item.
                view = view instanceof AppAdvertListCellView? view : null;
                view = view == null? new AppAdvertListCellView(FavoritesActivity.this, false) : view;
                ((AppAdvertListCellView) view).init(FavoritesActivity.this, item);
                return view;
            }

            @Override
            protected View getHeaderView(View view, ViewGroup parent) {
                // Inflates a new header on every call, ignoring the recycled view. With no items
                // it is made INVISIBLE rather than GONE, so it keeps its space.
                LinearLayout layout = (LinearLayout) inflater.inflate(2130968671, null);
                AppTextView textView = (AppTextView)layout.findViewById(R.id.text);
                textView.setText(getResources().getString(2131230846));
                if(getItemCount() == 0){
                    layout.setVisibility(View.INVISIBLE);
                }
                return layout;
            }

            @Override
            protected View getPlaceholderView(View view, ViewGroup parent) {
                // Also inflated afresh on each call, with its icon and text set from resources;
                // the recycled view is not reused.
                LinearLayout layout = (LinearLayout) inflater.inflate(2130968679, null);
                ImageView placeholderIcon = (ImageView) layout.findViewById(2131624187);
                placeholderIcon.setImageDrawable(getResources().getDrawable(2130837649));
                AppTextView textView = (AppTextView)layout.findViewById(2131624198);
                textView.setText(getResources().getString(2131230926));
                return layout;
            }
        };
        // Starts with the empty-state colour until the first response sets it.
        list.setBackgroundColor(getResources().getColor(2131558423));
        list.setAdapter(adapter);
        list.setOnScrollListener(adapter.getSwipeRefreshListener(null));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null items are skipped, so such clicks do nothing.
                final IrrAdvertisementModel advert = (IrrAdvertisementModel)parent.getAdapter().getItem(position);
                if(advert != null){
                    AdvertActivity.start(FavoritesActivity.this, advert);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.reloadItems();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the list is
        // fetched again each time the screen comes back.
        adapter.reloadItems();
    }
}
