package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.adapters.cabinet.IRRCabinetPagerAdapter;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.fragment.IRRCabinetFavsFragment;
import com.quaranex.irr.android.fragment.IRRCabinetMineAdsFragment;
import com.quaranex.irr.android.fragment.IRRCabinetProfileFragment;
import com.quaranex.irr.android.fragment.IRRCategoriesListFragment;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLogout;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;

/**
 * Account area with three pages: main profile (0), own adverts (1) and favourites (2).
 */
public class CabinetActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IRRCategoriesListFragment.CategoriesListFragmentListener, View.OnClickListener,
        IRRCabinetProfileFragment.IRRCabinetProfileFragmentListener, IRRCabinetFavsFragment.FavsListEventsListener, IRRCabinetMineAdsFragment.MineAdsListEventsListener {

    private IRRCabinetPagerAdapter cabinetAdapter;
    private ViewPager pager;
    private Button btnMain;
    private Button btnAds;
    private Button btnFavs;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Users who are not logged in are sent to the login screen, and this activity closes
        // without setting up the pager.
        if (IRRSettings.isAuthenticated()) {
            initActionbar();
            configurePager();
        } else {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override public int getLayoutResource() {
        return R.layout.activity_cabinet;
    }
    
    @Override public void initializeViews() {
        pager = (ViewPager) findViewById(R.id.cabinet_pager);
        btnMain = (Button) findViewById(R.id.btn_cab_main);
        btnAds = (Button) findViewById(R.id.btn_cab_ads);
        btnFavs = (Button) findViewById(R.id.btn_cab_favs);
    }

    private void configurePager() {
        
        cabinetAdapter = new IRRCabinetPagerAdapter(getSupportFragmentManager());
        
        // With three pages, a limit of 3 keeps every page's fragment alive while the user swipes
        // between them.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(cabinetAdapter);
        pager.setCurrentItem(0);
        // This anonymous listener is the one the pager calls; the activity's own
        // OnPageChangeListener methods are not registered here.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageSelected(int position) {
                updateUI();
            }
        });
        
        
        btnMain.setOnClickListener(this);
        btnAds.setOnClickListener(this);
        btnFavs.setOnClickListener(this);
        
        // Listeners are attached through the adapter's fragment getters, so these must return the
        // fragments the pager shows.
        cabinetAdapter.getMainProfileFragment().setCabinetProfileFragmentListener(this);
        cabinetAdapter.getFavsFragment().setFavsListEventsListener(this);
        cabinetAdapter.getMineAdsFragment().setMineAdsListEventsListener(this);
        
        updateUI();
    }

    private void updateUI() {
        
        // Page indices 0, 1 and 2 must stay in step with the buttons in onClick and with the
        // adapter's page order.
        final int page = pager.getCurrentItem();
        
        btnMain.setSelected(page == 0);
        btnAds.setSelected(page == 1);
        btnFavs.setSelected(page == 2);
        
    }
    
    private void initActionbar() {
        setFrontActivityMode(false);
        setTitle(R.string.my_cabinet);
    }
    
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.irr_menu_cabinet, menu);
        return true;
    }
    
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean result = false;
        
        switch (item.getItemId()) {
            
            case R.id.irr_mnu_refresh:
                result = true;
                doRefreshCabinet();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
                
        }
        
        return result;
    }
    
    private void doRefreshCabinet() {
        // Refresh reloads favourites and own adverts only; the profile page is left as is.
        cabinetAdapter.getFavsFragment().refresh();
        cabinetAdapter.getMineAdsFragment().refresh();
    }
    
    @Override protected void onResume() {
        super.onResume();
    }

    @Override public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override public void onPageSelected(final int page) {
    }

    @Override public void onPageScrollStateChanged(final int state) {
    }

    @Override public void onMenuDrawerHome() {
        finish();
        closeDrawerMenu();
    }

    @Override
    public boolean onCategoryTapped(final IRRCatalogueSection categorySection) {
        startActivity(new Intent(this, SearchActivity.class).putExtra("searchCategoryId", categorySection.getCategoryId()));
        return true;
    }

    @Override  public void onCategoryHierarchyChanged() {
    }

    @Override public void onClick(final View clicked) {
        
        switch (clicked.getId()) {
        
            case R.id.btn_cab_main:
                pager.setCurrentItem(0, true);
                break;

            case R.id.btn_cab_ads:
                pager.setCurrentItem(1, true);
                break;

            case R.id.btn_cab_favs:
                pager.setCurrentItem(2, true);
                break;

            default:
                break;
        }
        
        // Updates the buttons at once instead of waiting for onPageSelected.
        updateUI();
    }
    
    @Override public void onToogleNewsSubscription(final boolean subscribe) {
        

        IRRSettings.getUserInfo();
        
        new UIAsyncTask<Void,  Void, Void>(this) {

            @Override
            protected boolean onUITaskFailed(Throwable error) {
                return false;
            }

            @Override
            protected Void onUITaskBody(Void[] params) {
                
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    
                }
                return null;
            }

            @Override
            protected void onUITaskFinished(Void result) {
                
            }

            @Override
            protected void onUITaskCancelled() {
                
            }
        }.executeAsync();
        

    }
    
    /**
     * The local session is cleared here only on cancellation; normal completion just closes the
     * screen after the server logout.
     */
    @Override public void onLogoff() {
        
            
        new UIAsyncTask<Void, Void, Void>(this) {

            @Override protected boolean onUITaskFailed(final Throwable error) {
                return false;
            }

            @Override protected Void onUITaskBody(final Void[] params) {
                new IRRCmdLogout(IRRSettings.getAuthToken()).execute();
                return null;
            }

            @Override protected void onUITaskFinished(final Void result) {
                finish();
            }

            @Override protected void onUITaskCancelled() {
                IRRSettings.logoffUser();
                finish();
            }
        }.executeAsync();

    }
    
    @Override public void onChangePassword() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    @Override public void onChangeInformation() {
        startActivity(new Intent(this, EditProfileInformationActivity.class));
    }

	@Override
	public void onFavoriteAdSelected(ApiItem item) {
		// Opens the advert by its id; AdvertActivity closes at once for ids of zero or below.
		startActivity(new Intent(this, AdvertActivity.class).putExtra(AdvertActivity.Extra.AdvertId, item.getId()));
	}

	@Override
	public void onMineAdSelected(ApiItem item) {
		startActivity(new Intent(this, AdvertActivity.class).putExtra(AdvertActivity.Extra.AdvertId, item.getId()));
	}
}
