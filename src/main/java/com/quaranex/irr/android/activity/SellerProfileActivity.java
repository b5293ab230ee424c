/*
 * Shows a seller's profile: a header with logo, email and region taken from the advert passed to
 * start, above a paged list of that seller's adverts. AsyncAdapter drives the paging by calling
 * requestItems, which fetches 20 adverts starting at the current item count and passes them back
 * through recieveItems. Pull-to-refresh calls reloadItems, and each response turns the refresh
 * spinner off. Tapping a row opens AdvertActivity for that advert. advert is read from the intent
 * before the adapter is created, because both requestItems and getHeaderView depend on it.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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

import com.squareup.picasso.Picasso;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.adapter.AsyncAdapter;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.advertisements.IrrUserAdvertGetRequest;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertListResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.util.ImageUtil;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppAdvertListCellView;
import com.quaranex.irr.android.view.AppTextView;

import java.util.List;

public class SellerProfileActivity extends BaseActivity
{
    @BindView(R.id.action_bar)
    AppActionBar actionBar;

    @BindView(R.id.list_view)
    ListView listView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    public static void start(Activity activity, IrrAdvertisementModel advert)
    {
        new IntentBuilder(SellerProfileActivity.class).putObject("advert", advert).start(activity);
    }

    private IrrAdvertisementModel advert;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(2130968615);
        // Binding must follow setContentView, because ButterKnife finds the fields' views in the
        // inflated layout; before this the fields are null.
        ButterKnife.bind(this);

        actionBar.setLeftButtonDrawable(getResources().getDrawable(2130837615));
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        actionBar.setTitle("");

        // Reads the object that start stored under the same "advert" key.
        advert = getObjectExtra("advert", IrrAdvertisementModel.class);

        final AsyncAdapter<IrrAdvertisementModel> adapter = new AsyncAdapter<IrrAdvertisementModel>(true)
        {
            @Override
            protected void requestItems(int currentCount)
            {
                new ApiRequest<IrrAdvertListResponse>(SellerProfileActivity.this)
                {
                    @Override
                    protected IrrAdvertListResponse makeRequest(IApi api) throws ApiException, NetworkException
                    {
                        // The list is filtered by the seller id from the opening advert, not by
                        // any listed item.
                        final IrrUserAdvertGetRequest request = new IrrUserAdvertGetRequest(advert.getSellerInfo().getId());
                        request.setLimit(20);
                        // The offset comes from the adapter's current item count; for example,
                        // after two pages of 20 the next request starts at 40.
                        request.setOffset(getItemCount());
                        return api.advertisements().userAdverts(request);
                    }

                    @Override
                    protected void gotResponse(IrrAdvertListResponse response)
                    {
                        final List<IrrAdvertisementModel> models = response.getAdvertisements();

                        recieveItems(models);
                        // Turning refreshing off after every page also stops the spinner that a
                        // pull-to-refresh started.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                };
            }

            @Override
            protected View getView(IrrAdvertisementModel item, View convertView, ViewGroup parent)
            {
                final AppAdvertListCellView cellView;

                // A recycled cell is reused as is, and init overwrites its content so it shows the
                // new item.
                if (convertView == null)
                {
                    cellView = new AppAdvertListCellView(SellerProfileActivity.this, false);
                } else
                {
                    cellView = (AppAdvertListCellView) convertView;
                }

                cellView.init(SellerProfileActivity.this, item);

                return cellView;
            }

            @Override
            protected View getHeaderView(View convertView, ViewGroup parent)
            {
                final LinearLayout layout;

                if (convertView == null)
                {
                    layout = (LinearLayout) LayoutInflater.from(SellerProfileActivity.this).inflate(2130968680,
                        null);
                } else
                {
                    layout = (LinearLayout) convertView;
                }

                final ImageView imageView = (ImageView) layout.findViewById(R.id.seller_logo);
                final AppTextView emailView = (AppTextView) layout.findViewById(R.id.seller_email);
                final AppTextView locationView = (AppTextView) layout.findViewById(R.id.seller_location);

                // The header always comes from the opening advert, so reloads show the same seller
                // details.
                IrrAdvertisementModel.SellerInfo sellerInfo = advert.getSellerInfo();

                String sellerEmail = "";
                String sellerHomeRegion = "";
                boolean imageLoadedFromUrl = false;

                // A null or empty email or region is shown as empty text rather than left over
                // from a recycled header.
                if (advert.getEmail() != null && !advert.getEmail().equals(""))
                {
                    sellerEmail = advert.getEmail();
                }

                if (advert.getRegion() != null && !advert.getRegion().equals(""))
                {
                    sellerHomeRegion = advert.getRegion();
                }

                if (sellerInfo != null)
                {
                    String avatarURL = sellerInfo.getLogo();
                    if (avatarURL != null && !avatarURL.equals(""))
                    {
                        Picasso.with(SellerProfileActivity.this).load(avatarURL).into(imageView);
                        imageLoadedFromUrl = true;
                    }
                }

                emailView.setText(sellerEmail);
                locationView.setText(sellerHomeRegion);

                // Without a logo URL a bundled image is decoded and rounded with ImageUtil. Images
                // loaded by Picasso from a URL are shown without rounding.
                if (!imageLoadedFromUrl)
                {
                    Bitmap avatar = BitmapFactory.decodeResource(getResources(), 2130837624);
                    avatar = ImageUtil.getRoundedBitmap(avatar);
                    imageView.setImageBitmap(avatar);
                }

                return layout;
            }
        };

        listView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                adapter.reloadItems();
            }
        });
        listView.setOnScrollListener(adapter.getSwipeRefreshListener(null));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                final IrrAdvertisementModel clieckedAdvert = (IrrAdvertisementModel) adapter.getItem(position);

                AdvertActivity.start(SellerProfileActivity.this, clieckedAdvert);
            }
        });
    }
}
