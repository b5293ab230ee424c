/*
 * Builds the side menu panel: it inflates its layout, wires six menu items to itself as click
 * listener, shows the app version and build number, and starts a frame animation. Clicks are
 * forwarded to one MenuDrawerEventListener that the host sets with setMenuDrawerEventListener;
 * until then taps do nothing. refresh rereads the saved region from IRRSettings so the region item
 * shows its name. The host can call refresh again after the region changes.
 */
package com.quaranex.irr.android.widget.view.menu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.MyRegion;
import com.quaranex.irr.android.util.IRRSettings;

public class IRRMenuDrawer extends LinearLayout implements View.OnClickListener {

    /**
     * Null until set. onClick checks it before forwarding anything.
     */
    private MenuDrawerEventListener menuDrawerEventListener;

    /**
     * One callback per menu item, called from onClick when that item is tapped.
     */
    public static interface MenuDrawerEventListener {

        public void onMenuDrawerHome();

        public void onMenuDrawerAccount();

        public void onMenuDrawerSettings();

        public void onMenuDrawerSale();
        
        public void onMenuDrawerHelp();
        
        public void onMenuDrawerRegion();
    }

    private View mnuHome;
    private View mnuAccount;
    private View mnuSettings;
    private View mnuSale;
    private View mnuHelp;
    private View mnuRegion;

    private TextView versionLabel;

    public IRRMenuDrawer(Context context) {
        super(context);
        initUI();
    }

    public MenuDrawerEventListener getMenuDrawerEventListener() {
        return menuDrawerEventListener;
    }

    public void setMenuDrawerEventListener(MenuDrawerEventListener menuDrawerEventListener) {
        this.menuDrawerEventListener = menuDrawerEventListener;
    }

    private void initUI() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.irr_view_menu_drawer, this, true);
        mnuHome = findViewById(R.id.irr_dash_menu_main);
        mnuSale = findViewById(R.id.irr_dash_menu_sale);
        mnuAccount = findViewById(R.id.irr_dash_menu_acc);
        mnuSettings = findViewById(R.id.irr_dash_menu_settings);
        mnuHelp = findViewById(R.id.irr_dash_menu_help);
        mnuRegion = findViewById(R.id.irr_dash_menu_region);
        versionLabel = (TextView) findViewById(R.id.version);

        mnuHome.setOnClickListener(this);
        mnuSale.setOnClickListener(this);
        mnuAccount.setOnClickListener(this);
        mnuSettings.setOnClickListener(this);
        mnuHelp.setOnClickListener(this);
        mnuRegion.setOnClickListener(this);

        // The animated image is optional in the layout, hence the null check. Its drawable must be
        // an AnimationDrawable, or the cast in run fails.
        final ImageView balls = (ImageView) findViewById(R.id.mojoballs);
        if (balls != null) {
            // Starting is deferred through post, so it runs from the view's message queue after
            // initUI has returned rather than during inflation.
            balls.post(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable frameAnimation = (AnimationDrawable) balls.getDrawable();
                    frameAnimation.start();
                }
            });
        }

        // The string resource takes two arguments: the version name first, then the build number.
        versionLabel.setText(getContext().getString(R.string.irr_about_version, getAppVersion(), getAppBuildNmbr()));

        refresh();
    }

    /**
     * The region item is cast to TextView, so the layout must use a text view for it. If no region
     * is saved, the text is left as it was.
     */
    public void refresh() {
        MyRegion region = IRRSettings.getMyRegion();
        if (region != null) {
            ((TextView) mnuRegion).setText(region.getRegionName());
        }
    }
    
    /**
     * Returns the package's versionCode as text, for example 42 becomes "42". Any failure is
     * logged and "n/a" is returned instead.
     */
    private String getAppBuildNmbr() {
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
              return pInfo.versionCode + "";
        } catch (Throwable err) {
            Log.e(IRRMenuDrawer.class.getSimpleName(), err.getMessage(), err);
            return "n/a";
        }
    }

    /**
     * Same lookup as getAppBuildNmbr but for versionName. Appending "" turns a null name into
     * "null" rather than leaving it null.
     */
    private String getAppVersion() {
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);

              return pInfo.versionName + "";
        } catch (Throwable err) {
            Log.e(IRRMenuDrawer.class.getSimpleName(), err.getMessage(), err);
            return "n/a";
        }
    }

    /**
     * Compares the clicked view by identity with each stored item and calls the matching callback.
     * Taps are dropped while no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (menuDrawerEventListener != null) {

            if (mnuHome == v) {
                menuDrawerEventListener.onMenuDrawerHome();
            }
            if (mnuAccount == v) {
                menuDrawerEventListener.onMenuDrawerAccount();
            }
            if (mnuSettings == v) {
                menuDrawerEventListener.onMenuDrawerSettings();
            }
            if (mnuSale == v) {
                menuDrawerEventListener.onMenuDrawerSale();
            }
            if (mnuHelp == v) {
                menuDrawerEventListener.onMenuDrawerHelp();
            }
            if (mnuRegion == v) {
                menuDrawerEventListener.onMenuDrawerRegion();
            }
        }
    }
}
