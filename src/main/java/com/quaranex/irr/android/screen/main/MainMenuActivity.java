/*
 * Hosts a sliding side menu and shows the chosen entry's screen as a fragment in the content area.
 * The entries come from a guest or a user menu XML, chosen by whether an auth token is stored. A
 * tap records the previous and the new entry ids, swaps fragments through runMenuFragment, and
 * closes the menu after a short delay. The two ids survive recreation through the saved-state
 * bundle. The back-stack listener and the region-picker result both call restorePreviousMenuState
 * to re-check the row for the screen on show. setupSlidingMenu runs in onCreate, so mList exists
 * before onStart and invalidateSlidingMenu use it.
 */
package com.quaranex.irr.android.screen.main;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.logic.MenuInflater;
import com.quaranex.irr.android.screen.ads.SelectCategoryFragment;
import com.quaranex.irr.android.screen.splash.SplashActivity;
import com.quaranex.irr.android.screen.start.StartFragment;
import com.quaranex.irr.android.util.Fonts;
import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.widget.ListHolder;

import java.util.List;

public class MainMenuActivity extends SlidingMenuActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for the region picker; onActivityResult matches it to roll the menu selection
     * back to the entry chosen before Geo.
     */
    public static final int GEO_REQUEST = 42;

    private final MenuInflater mInflater = new MenuInflater(this);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Rebuilt by invalidateSlidingMenu on every onStart and null until then, which is why getCount
     * checks it for null.
     */
    private List<MenuInflater.Item> mItems;
    private ListView mList;
    /**
     * Id of the entry that was selected before the latest tap; it is zero until a tap sets it.
     */
    private long mPreSelectedId;
    /**
     * Reads mItems live, so assigning a new list must be followed by notifyDataSetChanged.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        final int TYPE_ITEM = 0;
        final int TYPE_SETTINGS = 1;

        @Override
        public int getItemViewType(int position) {

            // Only the Geo entry uses the settings layout, which adds the current region as a
            // subtitle.
            int result = TYPE_ITEM;
            if (getItemId(position) == R.id.m_geo) {
                result = TYPE_SETTINGS;
            }

            return result;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two type constants so ListView recycles each layout only into rows of
            // the same type, which keeps the tag casts below valid.
            return 2;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public MenuInflater.Item getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View result = null;
            switch (getItemViewType(position)) {

                case TYPE_ITEM:
                    // A recycled row carries its holder in its tag, so binding it skips inflation
                    // and view lookup.
                    ListHolder<MenuInflater.Item> holder = (convertView == null) ?
                            new ItemHolder().inflate(parent) :
                            (ItemHolder) convertView.getTag();
                    result = holder.set(getItem(position));
                    break;

                case TYPE_SETTINGS:
                    ListHolder<MenuInflater.Item> sholder = (convertView == null) ?
                            new SettingsHolder().inflate(parent) :
                            (SettingsHolder) convertView.getTag();
                    result = sholder.set(getItem(position));
                    break;
            }

            return result;
        }
    };

    /**
     * Starts on the Start entry, matching the StartFragment that onStart adds when the content
     * area is empty.
     */
    private long mLastSelectedId = R.id.m_start;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Restores both ids after recreation, so the checked row and the Geo rollback target
        // survive a rotation.
        if (savedInstanceState != null) {
            mLastSelectedId = savedInstanceState.getLong("mLastSelectedId", mLastSelectedId);
            mPreSelectedId = savedInstanceState.getLong("mPreSelectedId", mPreSelectedId);
        }

        setupSlidingMenu();

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // After the back stack changes, finds the menu entry whose class equals the
                // fragment now shown and checks that entry; the first match wins, and no match
                // leaves the selection as it was.
                Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
                for (MenuInflater.Item item : mItems) {
                    if (current.getClass().equals(item.clazz)) {
                        restorePreviousMenuState(item.id);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("mLastSelectedId", mLastSelectedId);
        outState.putLong("mPreSelectedId", mPreSelectedId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the menu on every start, so a login or logout since the last start switches
        // between the guest and user entries.
        invalidateSlidingMenu();

        // Only an empty content area gets StartFragment, and it is added without the back stack,
        // so it stays as the bottom screen.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StartFragment()).commit();
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).id == mLastSelectedId) {
                    mList.setItemChecked(i, true);
                }
            }
        }
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping the entry that is already selected does nothing. Example: with Start selected,
        // tapping Geo sets mPreSelectedId to the Start id and mLastSelectedId to the Geo id, then
        // opens the picker.
        if (id != mLastSelectedId) {
            mPreSelectedId = mLastSelectedId;
            mLastSelectedId = id;
            runMenuFragment(((MenuInflater.Item) mAdapter.getItem(position)).clazz, id);

            // Close the sliding menu after a short delay
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSlidingMenu().showContent();
                }
            }, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only fragments that implement ActivityResult receive the result; other fragments never
        // see it.
        final Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (current instanceof ActivityResult) {
            current.onActivityResult(requestCode, resultCode, data);
        }

        // Geo shows no fragment of its own, so once the picker returns, whatever the result code,
        // the selection rolls back to the previous entry and the rebuild refreshes the region
        // subtitle.
        if (requestCode == GEO_REQUEST) {
            restorePreviousMenuState();
        }
    }

    /**
     * check for back button events
     */
    @Override
    public void onBackPressed() {
        // The press reaches the default handling only when the current fragment is the project's
        // generic Fragment and its interceptBackEvent returns false; a true return means the
        // fragment has consumed the press.
        final Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (current instanceof com.quaranex.irr.android.screen.generic.Fragment) {
            com.quaranex.irr.android.screen.generic.Fragment customFragment = (com.quaranex.irr.android.screen.generic.Fragment) current;
            if (!customFragment.interceptBackEvent()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Geo starts the region picker for a result and shows no fragment. Publish and Categories use their factories.
     * Any other item instantiates clazz through its no-argument constructor. Fragment screens go
     * on the back stack. A null clazz is caught as NullPointerException, and then nothing is
     * shown.
     */
    private void runMenuFragment(Class<? extends eu.branebex.labs.android.robotools.app.Fragment> clazz, long id) {
        if (id == R.id.m_geo) {
            SplashActivity.redefineRegion(this, GEO_REQUEST);
        } else if (id == R.id.m_publish) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, SelectCategoryFragment.forPublish()).addToBackStack(null).commit();
        } else if (id == R.id.m_categories) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, SelectCategoryFragment.forStart(null)).addToBackStack(null).commit();
        } else {
            try {
                // newInstance needs an accessible no-argument constructor; a failure is only
                // logged and leaves the current screen in place.
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, clazz.newInstance()).addToBackStack(null).commit();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupSlidingMenu() {

        final SlidingMenu sm = getSlidingMenu();
        sm.setBackgroundColor(Color.BLACK);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setBehindScrollScale(0.0f);
        sm.setFadeDegree(0.0f);
        sm.setMode(SlidingMenu.LEFT);
        // The menu panel takes 83% of the screen width, e.g. 896 px on a screen 1080 px wide.
        sm.setBehindWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.83f));

        // Takes the place of the full-screen mode set above, so only a drag from the content's
        // edge margin opens the menu.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        setBehindContentView(R.layout.sliding_menu);
        // The list is looked up only after setBehindContentView has inflated the menu layout.
        mList = (ListView) findViewById(android.R.id.list);
        sm.setBehindCanvasTransformer(new Animator(mList));

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        // Single choice lets setItemChecked mark one entry and clear any other.
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        findViewById(R.id.quaranex_logo).setOnClickListener(mMojoListener);
        findViewById(R.id.quaranex_text).setOnClickListener(mMojoListener);
    }

    private void invalidateSlidingMenu() {
        // An empty or null auth token counts as a guest, who gets the guest menu.
        final int source = TextUtils.isEmpty(Settings.getAuthToken()) ? R.xml.menu_guest : R.xml.menu_user;
        mItems = mInflater.getMainMenu(source);
        mAdapter.notifyDataSetChanged();

        // Checks the row whose id equals mLastSelectedId; if no row matches, none is newly
        // checked.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).id == mLastSelectedId) {
                mList.setItemChecked(i, true);
            }
        }
    }

    /**
     * Sets the selected id without opening any screen, then rebuilds the menu to move the check
     * mark.
     */
    public void restorePreviousMenuState(long id) {
        mLastSelectedId = id;
        invalidateSlidingMenu();
    }

    public void restorePreviousMenuState() {
        // Rolls back to the entry selected before the last tap, e.g. Start after a round trip
        // through Geo.
        restorePreviousMenuState(mPreSelectedId);
    }


    /**
     * Scales, slides and fades the menu list as the panel opens, driven by percentOpen from zero
     * when closed to one when fully open.
     */
    private static final class Animator implements SlidingMenu.CanvasTransformer {

        public final View mTransformView;

        private Animator(View transformView) {
            mTransformView = transformView;
        }

        @Override
        public void transformCanvas(Canvas canvas, float percentOpen) {
            final float b = 0.75f;
            final float a = 1 - b;
            // Scale goes from 0.75^0.4 ≈ 0.891 when closed to 1 when open; at half open it is
            // 0.875^0.4 ≈ 0.948.
            final float f = (float) Math.pow(a * percentOpen + b, 0.4);

            mTransformView.setScaleX(f);
            mTransformView.setScaleY(f);

            // setX and setY set an absolute position, so the closed list sits at the origin and
            // the fully open list sits at 70% of its layout offset.
            mTransformView.setX(mTransformView.getLeft() * percentOpen * 0.7f);
            mTransformView.setY(mTransformView.getTop() * percentOpen * 0.7f);

            // Opacity rises from 0 to 1, a little faster than linear, e.g. 0.5^0.9 ≈ 0.536.
            mTransformView.setAlpha((float) Math.pow(percentOpen, 0.9));
        }
    }

    /**
     * Binds the title and icon of a regular entry; the condensed font is set once at inflation,
     * not on every bind.
     */
    @InjectContent(R.layout.list_item_main_menu)
    private static class ItemHolder extends ListHolder<MenuInflater.Item> {

        @InjectView(R.id.title)
        TextView title;

        @InjectView(R.id.icon)
        ImageView icon;

        @Override
        public ListHolder<MenuInflater.Item> inflate(ViewGroup parent) {
            super.inflate(parent);
            title.setTypeface(Fonts.RobotoCondensed());
            return this;
        }

        @Override
        public View set(MenuInflater.Item data) {
            title.setText(data.title);
            icon.setImageResource(data.iconId);
            return mRootView;
        }
    }

    /**
     * Binds the Geo entry and adds the stored region's full name as a subtitle, so a rebuild after
     * the region changes shows the new name.
     */
    @InjectContent(R.layout.list_item_main_menu_settings)
    private static class SettingsHolder extends ListHolder<MenuInflater.Item> {

        @InjectView(R.id.title)
        TextView title;

        @InjectView(R.id.subtitle)
        TextView subtitle;

        @InjectView(R.id.icon)
        ImageView icon;

        @Override
        public ListHolder<MenuInflater.Item> inflate(ViewGroup parent) {
            super.inflate(parent);
            title.setTypeface(Fonts.RobotoCondensed());
            return this;
        }

        @Override
        public View set(MenuInflater.Item data) {
            title.setText(data.title);
            icon.setImageResource(data.iconId);
            subtitle.setText(Settings.getMyRegion().full_name);
            return mRootView;
        }
    }

    /**
     * Both quaranex_logo and quaranex_text open the studio web page in a browser.
     */
    private View.OnClickListener mMojoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/ru/")));
        }
    };
}
