/*
 * Runs the home screen: a view pager of dashboard pages with a title indicator, plus a help
 * overlay and a full-screen promo overlay. Taps from the categories and promoted fragments, promo
 * links and the search menu all lead to SearchActivity with a category id or a flag. A promo URL
 * opens in a browser only after a yes/no dialog. A local broadcast named "FullscreenPromo" carries
 * an ApiPromo into the promo overlay. Search intents arriving here are forwarded to
 * SearchActivity, and this activity finishes.
 */
package com.quaranex.irr.android.screen;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.adapters.dashboard.IRRDashboardPagerAdapter;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.fragment.IRRCategoriesListFragment;
import com.quaranex.irr.android.fragment.IRRPromotedItemsFragment;
import com.quaranex.irr.android.net.cmd.promo.ApiPromo;
import com.quaranex.irr.android.search.IrrAdsSearchProvider;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.widget.BaseActivity;
import com.quaranex.irr.android.widget.view.help.MainHelpOverlay;
import com.quaranex.irr.android.widget.view.promo.FullscreenPromoOverlay;
import com.viewpagerindicator.TitlePageIndicator;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

/**
 * Activity for displaying Dashboard and most used categories on a home screen
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IRRCategoriesListFragment.CategoriesListFragmentListener, IRRPromotedItemsFragment.PromotedFragmentEventsListener {

    private IRRDashboardPagerAdapter dashboardAdapter;
    private TitlePageIndicator indicator;
    private ViewPager pager;
    private MainHelpOverlay helpOverlay;
    private FullscreenPromoOverlay fullscreenPromoOverlay;

    /**
     * Registered in onCreate only after loadOverlays, so fullscreenPromoOverlay is already built
     * when the first broadcast arrives; the "promo" extra must be a serialized ApiPromo.
     */
    private BroadcastReceiver fullscreenPromoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            fullscreenPromoOverlay.showOverlay((ApiPromo) intent.getSerializableExtra("promo"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the adapter is set in configurePager before the indicator is bound to the
        // pager, and the pager field must already have been found by initializeViews.
        initActionbar();
        configurePager();
        configureTitlesIndicator();
        loadIntent();
        loadOverlays();
        LocalBroadcastManager.getInstance(this).registerReceiver(fullscreenPromoBroadcastReceiver, new IntentFilter("FullscreenPromo"));
    }

    @Override
    protected void onDestroy() {
        try {
            // Any error from unregistering is swallowed, so super.onDestroy still runs.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(fullscreenPromoBroadcastReceiver);
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    private void loadOverlays() {
        helpOverlay = new MainHelpOverlay(this);
        fullscreenPromoOverlay = new FullscreenPromoOverlay(this);
        // The overlay's promo callbacks go to the same handlers the promoted fragment uses, so
        // both sources behave alike.
        fullscreenPromoOverlay.setFullscreenPromoEventsListener(new FullscreenPromoOverlay.FullscreenPromoEventsListener() {
            @Override
            public void onPromoCategoryOpen(final String categoryId) {
                MainActivity.this.onPromoCategoryOpen(categoryId);
            }

            @Override
            public void onPromoUrlOpen(final String url) {
                MainActivity.this.onPromoUrlOpen(url);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because loadIntent reads getIntent(), which would otherwise still
        // return the launching intent.
        setIntent(intent);
        loadIntent();
    }

    /**
     * Acts only on ACTION_SEARCH; any other intent leaves the home screen as it is.
     */
    private void loadIntent() {
        //search intent?
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            if (getParent() != null && getParent() instanceof MainActivity) {
                getParent().finish();
            }
            Intent searchIntent = new Intent(this, SearchActivity.class);
            searchIntent.setAction(Intent.ACTION_SEARCH);
            // Copies SearchManager.QUERY into the "query" extra, which SearchActivity.onCreate
            // reads as the search phrase.
            searchIntent.putExtra("query", getIntent().getStringExtra(SearchManager.QUERY));
            // Stores the query in the recent-suggestions provider, so it appears in later search
            // suggestions.
            new SearchRecentSuggestions(this, IrrAdsSearchProvider.AUTHORITY, IrrAdsSearchProvider.MODE).saveRecentQuery(getIntent().getStringExtra(SearchManager.QUERY), null);
            // Finishes before starting SearchActivity, so this search-only instance does not stay
            // on the back stack.
            finish();
            startActivity(searchIntent);

        }
    }

    /**
     * Returns layout for this activity
     */
    @Override
    public int getLayoutResource() {
        return R.layout.activity_main;
    }

    /**
     * Initializes user interface views
     */
    @Override
    public void initializeViews() {
        indicator = (TitlePageIndicator) findViewById(R.id.main_indicator);
        pager = (ViewPager) findViewById(R.id.main_pager);
    }

    private void configureTitlesIndicator() {
        indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
        indicator.setFooterColor(getResources().getColor(R.color.irr_dashboard_titles_bottomline));
        indicator.setTextColor(Color.GRAY);
        indicator.setSelectedColor(Color.BLACK);
        indicator.setSelectedBold(true);
        indicator.setTextSize(App.dp2pixels(20));
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(this);
    }

    private void configurePager() {
        dashboardAdapter = new IRRDashboardPagerAdapter(getSupportFragmentManager());
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not rebuilt while swiping.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(dashboardAdapter);
        pager.setCurrentItem(0);
        // The adapter's fragment getters are used right after creation, so their events reach this
        // activity from the start.
        dashboardAdapter.getCategoriesFragment().setCategoriesListFragmentListener(this);
        dashboardAdapter.getPromotedFragment().setPromotedFragmentEventsListener(this);
    }

    private void initActionbar() {
        setFrontActivityMode(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.irr_menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.irr_mnu_search:
                // The FORCE_SEARCH_SIDEBAR extra makes SearchActivity open its drawer and focus
                // the search field once it gets window focus.
                startActivity(new Intent(this, SearchActivity.class).putExtra(SearchActivity.FORCE_SEARCH_SIDEBAR, true));
                break;
            default:
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored region, GeoLocatorActivity is started on every resume until a region is
        // saved, and the help overlay waits until then.
        if (IRRSettings.getMyRegion() == null) {
            startActivity(new Intent(this, GeoLocatorActivity.class));
        } else {
            if (!IRRSettings.wasMainHelpOverlayDisplayed()) {
                // The flag is saved right after showing, so the help appears automatically only
                // once; showHelp can show it again on demand.
                helpOverlay.showOverlay();
                IRRSettings.markMainHelpOverlayAsShown();
            }
        }
    }

    public void showHelp() {
        helpOverlay.showOverlay();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }


    @Override
    public void onMenuDrawerHome() {
        // Returns to the first dashboard page before closing the drawer.
        pager.setCurrentItem(0);
        closeDrawerMenu();
    }


    @Override
    public void onCategoryHierarchyChanged() {

    }

    @Override
    public boolean onCategoryTapped(final IRRCatalogueSection category) {
        // Opens the search screen browsing the tapped category by its id.
        startActivity(new Intent(this, SearchActivity.class).putExtra(SearchActivity.SEARCH_CATEGORY_ID, category.getCategoryId()));
        return true;
    }


    @Override
    public void onPromoCategoryOpen(final String categoryId) {
        startActivity(new Intent(this, SearchActivity.class).putExtra(SearchActivity.SEARCH_CATEGORY_ID, categoryId));
    }

    @Override
    public void onPromoUrlOpen(final String url) {
        // The warning text includes the URL, and nothing opens unless the user picks yes.
        RTDialogs.showYesNoDialog(this, R.drawable.ic_launcher, getString(R.string.app_name_irr), getString(R.string.external_string_warning, url), getString(R.string.yes), getString(R.string.no), new RTDialogs.RTYesNoDialogResultListener() {
            @Override
            public void onYes() {
                // ACTION_VIEW with the parsed URL lets the system pick an app, usually a browser.
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }

            @Override
            public void onNo() {

            }
        });

    }
}
