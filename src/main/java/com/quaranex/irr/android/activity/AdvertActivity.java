/*
 * Shows one advertisement. It starts from the model passed in the intent, fills the title, price,
 * date and images at once, then reloads the full advert from the API to fill the description, view
 * count, seller block, spec list and favourite state. Each onResume decides whether the signed-in
 * user owns the advert by matching the profile email to the advert's user. Owners get a popup menu
 * whose items depend on an actions request; everyone else gets a favourite toggle, or a login
 * prompt when signed out. A scroll listener fades the action bar in over the image pager, and a
 * layout listener restores the scroll position saved before the reload. Edit and products screens
 * return through onActivityResult, which reopens the screen with the returned advert.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.adapter.ImagePagerAdapter;
import com.quaranex.irr.android.adapter.SpecListCellAdapter;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.advertisements.IrrActionsRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertDeactivateRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertDeleteRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertGetRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoriteAddRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrFavoriteDeleteRequest;
import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.api.response.advertisements.IrrActionsResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertGetResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrActionsModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.util.IntentUtil;
import com.quaranex.irr.android.util.ViewUtil;
import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppButton;
import com.quaranex.irr.android.view.AppIconButton;
import com.quaranex.irr.android.view.AppImageDotPager;
import com.quaranex.irr.android.view.AppTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdvertActivity extends BaseActivity implements OnMapReadyCallback {

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.transparentActionBar)
    AppActionBar transparentActionBar;
    @BindView(R.id.imagePager)
    AppImageDotPager imagePager;
    @BindView(R.id.dots)
    LinearLayout dots;
    @BindView(R.id.titleView)
    AppTextView titleView;
    @BindView(R.id.priceView)
    AppTextView priceView;
    @BindView(R.id.viewedView)
    AppTextView viewedView;
    @BindView(R.id.actionButton)
    AppIconButton actionButton;
    @BindView(R.id.descriptionView)
    AppTextView descriptionView;
    @BindView(R.id.createDateView)
    AppTextView createDateView;
    @BindView(R.id.specs)
    ListView specs;
    @BindView(R.id.sellerButton)
    LinearLayout sellerButton;

    @BindView(R.id.sellerEmailView)
    AppTextView sellerEmailView;
    @BindView(R.id.sellerLocationView)
    AppTextView sellerLocationView;
    @BindView(R.id.sellerImageView)
    ImageView sellerImageView;

    @BindView(R.id.chevronView)
    ImageView chevronView;
    @BindView(R.id.readMore)
    LinearLayout readMore;
    @BindView(R.id.readMoreTextView)
    AppTextView readMoreTextView;

    @BindView(R.id.reportButton)
    AppButton reportButton;

    @BindView(R.id.mapCover)
    View mapCover;

    /**
     * Full measured height of the description. Compared against 100 dp to decide whether the
     * read-more toggle is shown.
     */
    private int descriptionHeight = 0;
    /**
     * Scroll offset to restore after the reloaded content changes the layout; -1 means there is
     * nothing to restore. It is set in the reload response and cleared by the global layout
     * listener once it has scrolled.
     */
    private int storedScrollY = -1;
    /**
     * Whether the description is expanded to its full height or clipped to 100 dp; flipped by the
     * read-more click handler.
     */
    private boolean descriptionOpen = false;
    /**
     * Favourite state the server has confirmed, or that the loaded advert reports. A failed toggle
     * uses it to put the icon back.
     */
    private boolean isBookmarked = false;
    /**
     * True while a favourite add or delete request is in flight, so further taps are ignored until
     * it completes or fails.
     */
    private boolean bookmarking = false;
    /**
     * Recomputed on every onResume and checked again when the actions request fails.
     */
    private boolean isMine = false;

    //for map
    private SupportMapFragment mapFragment;

    /**
     * Starts as the intent's copy and is replaced by the reloaded advert when one arrives, so
     * later clicks use the fuller model.
     */
    private IrrAdvertisementModel advert;
    /**
     * Read once in onCreate so the scroll listener can rebuild the colour with a varying alpha.
     */
    private int primaryColor;

    /**
     * Any NaN coordinate on the passed model is set to 0.0 before the model goes into the intent.
     * This changes the caller's object as well, and it means onMapReady and MapActivity receive
     * finite numbers. Any failure is printed and then rethrown to the caller.
     */
    public static void start(final Activity activity, final IrrAdvertisementModel advert) {
        try {
            if (Double.isNaN(advert.getGeoLat())) advert.setGeoLat(0.0);
            if (Double.isNaN(advert.getGeoLng())) advert.setGeoLng(0.0);

            new IntentBuilder(AdvertActivity.class)
                    .putObject("advert", advert)
                    .start(activity);

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Permissions from the actions request; an empty model stands in when the reply has none.
     */
    private IrrActionsModel actions;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968602);

        // Must run after setContentView, because the binder looks up views in the hierarchy that
        // call just created.
        ButterKnife.bind(this);

        transparentActionBar.setBackgroundColor(Color.TRANSPARENT);
        transparentActionBar.setTitle("");

        primaryColor = getResources().getColor(2131558429);

        // Read before any view is filled, because everything below depends on this model.
        advert = getObjectExtra("advert", IrrAdvertisementModel.class);


        transparentActionBar.setLeftButtonDrawable(getResources().getDrawable(2130837615));
        transparentActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        specs.setDivider(null);
        specs.setDividerHeight(0);

        imagePager.setAdapter(new ImagePagerAdapter(this, advert.getImages()));

        titleView.setText(advert.getTitle());
        priceView.setText(advert.getPrice().toString() + " " + advert.getCurrency());

        try {
            SimpleDateFormat fIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat fOut = new SimpleDateFormat("MMM d", Locale.getDefault());

            // Parses the server timestamp in the "yyyy-MM-dd HH:mm:ss" pattern and shows only an
            // abbreviated month name and day. If parsing fails, the view keeps its layout text.
            createDateView.setText(fOut.format(fIn.parse(advert.getDateCreate())));

        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        actionButton.setText(getResources().getString(2131230817));

        // Only the constructor is called here. makeRequest builds the authenticated get call from
        // the current advert id, and gotResponse applies the result to the views.
        new ApiRequest<IrrAdvertGetResponse>(this) {
            @Override
            protected IrrAdvertGetResponse makeRequest(IApi api) throws ApiException, NetworkException {
                IrrAdvertGetRequest req = new IrrAdvertGetRequest(advert.getId());
                req.setAuthToken(App.shared().getToken());
                return api.advertisements().advertGet(req);
            }

            @Override
            protected void gotResponse(IrrAdvertGetResponse response) {
                IrrAdvertisementModel loaded = response.getAdvertisement();
                // A reply without an advertisement leaves the intent's copy, and the views filled
                // from it, in place.
                if (loaded == null) return;
                advert = loaded;

                // Saved before the description and spec list change height, so the global layout
                // listener can scroll back to the same spot once the new layout settles.
                storedScrollY = scrollView.getScrollY();

                descriptionView.setText(advert.getText());
                // Measuring with zero specs, which are unspecified, gives the text's height
                // without any limit from the parent. That height decides whether it needs
                // clipping.
                descriptionView.measure(0, 0);
                descriptionHeight = descriptionView.getMeasuredHeight();

                // Longer text is clipped to 100 dp worked out from the display density. For
                // example, at density 2.0 the height becomes 200 px and the read-more control
                // appears. Shorter text keeps its natural height and the control is hidden.
                if (descriptionHeight > ViewUtil.dp2px(100)) {
                    readMore.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = descriptionView.getLayoutParams();
                    params.height = Math.round(100 * getResources().getDisplayMetrics().density);
                    descriptionView.setLayoutParams(params);
                } else {
                    readMore.setVisibility(View.GONE);
                }

                Integer views = advert.getViewsCount();

                // A missing view count leaves the label blank instead of formatting a null.
                viewedView.setText(views != null ? getResources().getString(2131230790, views.toString()) : "");


                //fill seller info
                sellerEmailView.setText(advert.getEmail());
                sellerLocationView.setText(advert.getRegion());
                // The spec list is given the adapter's total child height so that it shows every
                // row inside the scroll view rather than scrolling on its own.
                SpecListCellAdapter specAdapter = new SpecListCellAdapter(AdvertActivity.this, advert);
                specs.setAdapter(specAdapter);
                ViewGroup.LayoutParams params = specs.getLayoutParams();
                params.height = specAdapter.getChildrenHeight();
                specs.setLayoutParams(params);
                specs.requestLayout();
                IrrAdvertisementModel.SellerInfo seller = advert.getSellerInfo();
                // With no seller info, or a null or empty logo, a bundled drawable is shown;
                // otherwise the logo is loaded by URL into the image view.
                String logo = seller != null ? seller.getLogo() : null;
                if (logo == null || logo.equals("")) {
                    sellerImageView.setImageDrawable(getResources().getDrawable(2130837624));
                } else {
                    Picasso.with(AdvertActivity.this)
                            .load(seller.getLogo())
                            .into(sellerImageView);
                }

                // Only ever sets the flag to true. It also redraws the right button, which
                // onResume may already have drawn from the earlier false value.
                if (advert.getIsFavorited()) {
                    isBookmarked = true;
                    transparentActionBar.setRightButtonDrawable(getResources().getDrawable(2130837617));
                }
            }
        };

        // Fades the action bar from transparent to the primary colour as the pager scrolls under
        // it. maxY is the pager height minus the bar height, kept at least 1 so the division
        // cannot be by zero. For example, with a 600 px pager and a 100 px bar, maxY is 500. At y
        // = 250 the delta is 250 and alpha is 255 − floor(127.5) = 128. At y = 0 the bar is fully
        // transparent, and at y ≥ 500 it uses the solid primary colour.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int y = Math.max(scrollView.getScrollY(), 0);
                int maxY = Math.max(imagePager.getHeight() - transparentActionBar.getHeight(), 1);
                int delta = maxY - y;

                if (delta > 0) {
                    int alpha = 0xff - (int) Math.floor(255.0f * delta / maxY);
                    int color = Color.argb(alpha, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor));
                    transparentActionBar.setBackgroundColor(color);

                } else {
                    transparentActionBar.setBackgroundColor(primaryColor);
                }
            }
        });

        // Runs on every layout pass but acts only while a saved offset exists. It then resets the
        // offset to -1 so later layouts do not jump back.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (storedScrollY >= 0) {
                    scrollView.scrollTo(0, storedScrollY);
                    storedScrollY = -1;
                }
            }
        });

        // Asks for confirmation, then places a direct call to the first listed phone number. An
        // analytics event is tracked before the call starts. A SecurityException, thrown when call
        // permission is not granted, is caught and shown as a message instead.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(AdvertActivity.this)
                        .setTitle(getResources().getString(2131230937))
                        .setMessage(getResources().getString(2131230971))
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                            }
                        })
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                String uri = "tel:" + advert.getPhone().get(0);
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                                try {
                                    Adjust.trackEvent(new AdjustEvent("rvi9ba"));
                                    startActivity(intent);
                                } catch (SecurityException e) {
                                    showMessage(2131230927);
                                }
                            }
                        })
                        .create().show();
            }
        });


        // Toggles the description between the 100 dp clipped height and WRAP_CONTENT. The chevron
        // icon and the label text are swapped to match the new state.
        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (descriptionOpen) {
                    chevronView.setImageDrawable(getResources().getDrawable(2130837619));
                    readMoreTextView.setText(getResources().getString(2131230944));
                    ViewGroup.LayoutParams params = descriptionView.getLayoutParams();
                    params.height = Math.round(100 * getResources().getDisplayMetrics().density);
                    descriptionView.setLayoutParams(params);
                    descriptionOpen = false;

                } else {
                    chevronView.setImageDrawable(getResources().getDrawable(2130837621));
                    readMoreTextView.setText(getResources().getString(2131230962));
                    ViewGroup.LayoutParams params = descriptionView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    descriptionView.setLayoutParams(params);
                    descriptionOpen = true;
                }
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ReportActivity.start(AdvertActivity.this, advert);
            }
        });

        sellerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SellerProfileActivity.start(AdvertActivity.this, advert);
            }
        });

        // Taps on the cover over the map open the full map screen at the advert's coordinates.
        mapCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MapActivity.start(AdvertActivity.this, advert.getGeoLat(), advert.getGeoLng());
            }
        });

        // The map fragment comes from the layout by id; getMapAsync later calls onMapReady on this
        // activity with the ready map.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Runs on every resume, so ownership and sign-in state are checked again after returning from
     * login or other screens. Each run builds a new popup menu and sends a fresh actions request.
     */
    @Override
    protected void onResume() {
        super.onResume();

        IrrUserInfoModel profile = App.shared().getProfileInfo();
        boolean isMember = profile != null;

        // Ownership means a profile exists and the advert's user string equals that profile's
        // email exactly.
        isMine = isMember && advert.getUser() != null && advert.getUser().equals(profile.getEmail());

        if (isMine) {

            final Resources resources = getResources();
            final PopupMenu menuRef;

            // The constructor that takes a gravity argument needs API 19 (KITKAT) or later; older
            // devices use the default anchor placement.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                menuRef = new PopupMenu(this, transparentActionBar, Gravity.BOTTOM | Gravity.RIGHT);
            else
                menuRef = new PopupMenu(this, transparentActionBar);


            final PopupMenu menu = menuRef;
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Item ids match the add calls in the actions response: 0 opens products, 1
                    // opens edit, 2 deactivates and 3 deletes. Products and edit both use request
                    // code 1, which onActivityResult handles.
                    switch (menuItem.getItemId()) {
                        case 0:
                            AdvertProductsActivity.startForResult(AdvertActivity.this, advert, 1);
                            return true;
                        case 1:
                            AdvertEditActivity.startForResult(AdvertActivity.this, advert, 1);
                            return true;
                        case 2:
                            // Deactivation runs only after the user confirms. On success the
                            // screen closes; on failure it stays open with ApiRequest's default
                            // error handling.
                            new AlertDialog.Builder(AdvertActivity.this)
                                    .setMessage(resources.getString(2131230840))
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            new ApiRequest<IrrBaseResponse>(AdvertActivity.this) {
                                                @Override
                                                protected IrrBaseResponse makeRequest(IApi api) throws ApiException, NetworkException {
                                                    return api.advertisements().advertDeactivate(new IrrAdvertDeactivateRequest(advert.getId(), App.shared().getToken()));
                                                }

                                                @Override
                                                protected void gotResponse(IrrBaseResponse response) {
                                                    finish();
                                                }
                                            };

                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null).show();
                            return true;
                        case 3:
                            // Same confirm-then-call flow as deactivation, but using the delete
                            // request.
                            new AlertDialog.Builder(AdvertActivity.this)
                                    .setMessage(resources.getString(2131230841))
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            new ApiRequest<IrrBaseResponse>(AdvertActivity.this) {
                                                @Override
                                                protected IrrBaseResponse makeRequest(IApi api) throws ApiException, NetworkException {
                                                    return api.advertisements().advertDelete(new IrrAdvertDeleteRequest(advert.getId(), App.shared().getToken()));
                                                }

                                                @Override
                                                protected void gotResponse(IrrBaseResponse response) {
                                                    finish();
                                                }
                                            };

                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null).show();
                            return true;

                        default:
                            return true;
                    }
                }
            });

            new ApiRequest<IrrActionsResponse>(this) {

                @Override
                protected IrrActionsResponse makeRequest(IApi api) throws ApiException, NetworkException {
                    return api.advertisements().actions(new IrrActionsRequest(
                            advert.getId(),
                            App.shared().getToken()));
                }

                @Override
                protected void gotResponse(IrrActionsResponse response) {
                    // A reply without an actions object allows none of them.
                    actions = response.getActionsModel() != null ? response.getActionsModel() : new IrrActionsModel();
                    // Item 0 is always added; edit, deactivate and delete appear only when the
                    // actions model allows them. The right button is then switched to open the
                    // menu.
                    menu.getMenu().add(0, 0, 0, resources.getString(2131230939));
                    if (actions.isAllow(IrrActionsModel.Action.EDIT))
                        menu.getMenu().add(0, 1, 1, resources.getString(2131230842));
                    if (actions.isAllow(IrrActionsModel.Action.DEACTIVATE))
                        menu.getMenu().add(0, 2, 2, resources.getString(2131230835));
                    if (actions.isAllow(IrrActionsModel.Action.DELETE))
                        menu.getMenu().add(0, 3, 3, resources.getString(2131230837));

                    transparentActionBar.setRightButtonDrawable(getResources().getDrawable(2130837611));
                    transparentActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            menu.show();
                        }
                    });

                    ImageButton editButton = transparentActionBar.getRightButton();
                    ViewGroup.LayoutParams params = editButton.getLayoutParams();
                    // 55 and 50 are passed through ViewUtil.dp2px to size the owner's menu button.
                    params.width = ViewUtil.dp2px(55);
                    params.height = ViewUtil.dp2px(50);
                    editButton.setLayoutParams(params);
                }

                @Override
                protected void gotException(Exception ex, int type) {
                    // If the actions request fails, an owner still gets a menu, but it contains
                    // only item 0.
                    if (isMine) {
                        menu.getMenu().add(0, 0, 0, resources.getString(2131230939));
                        transparentActionBar.setRightButtonDrawable(getResources().getDrawable(2130837611));
                        transparentActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                menu.show();
                            }
                        });
                    }

                    ex.printStackTrace();
                }
            };


        } else {
            // Non-owners see the favourite icon drawn from the current confirmed state.
            transparentActionBar.setRightButtonDrawable(getResources().getDrawable(isBookmarked ? 2130837617 : 2130837616));

            // Sign-in state is captured at this resume. A signed-out user's tap opens login, and
            // the next resume rebuilds this listener with the new state.
            final boolean memberState = isMember;
            transparentActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!memberState) {
                        LoginActivity.start(AdvertActivity.this);
                    } else {
                        // The icon is switched to the new state before the request is sent.
                        // gotResponse then commits isBookmarked, while gotException runs the base
                        // handling and redraws the icon from the unchanged isBookmarked. Both
                        // paths clear bookmarking, which is what lets the next tap through.
                        if (!bookmarking) {
                            bookmarking = true;
                            final boolean bookmarkState = !isBookmarked;
                            transparentActionBar.setRightButtonDrawable(getResources().getDrawable(bookmarkState ? 2130837617 : 2130837616));
                            new ApiRequest<IrrBaseResponse>(AdvertActivity.this) {
                                @Override
                                protected IrrBaseResponse makeRequest(final IApi api) throws ApiException, NetworkException {
                                    // The requested state chooses the call: true adds the
                                    // favourite, false deletes it. Both calls use the current
                                    // advert id and token.
                                    return bookmarkState ? api.advertisements().favoriteAdd(new IrrFavoriteAddRequest(advert.getId(), App.shared().getToken())) :
                                            api.advertisements().favoriteDelete(new IrrFavoriteDeleteRequest(advert.getId(), App.shared().getToken()));
                                }

                                @Override
                                protected void gotResponse(final IrrBaseResponse response) {
                                    isBookmarked = bookmarkState;
                                    bookmarking = false;
                                }

                                @Override
                                protected void gotException(final Exception ex, final int type) {
                                    super.gotException(ex, type);
                                    transparentActionBar.setRightButtonDrawable(getResources().getDrawable(isBookmarked ? 2130837617 : 2130837616));
                                    bookmarking = false;
                                }
                            };
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the products and edit screens. On RESULT_OK this screen
        // reopens with the returned advert and finishes itself, so every view is rebuilt from the
        // updated model.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            IrrAdvertisementModel updatedAdvert = IntentUtil.getObjectExtra(data, "advert", IrrAdvertisementModel.class);
            start(this, updatedAdvert);
            finish();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Centres the map at zoom level 14 on the advert's coordinates and drops a marker there.
        LatLng product = new LatLng(advert.getGeoLat(), advert.getGeoLng());
        CameraPosition position = new CameraPosition.Builder()
                .target(product).zoom(14).build();
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
        googleMap.addMarker(new MarkerOptions().position(product));
        googleMap.moveCamera(update);
    }
}
