/*
 * Shows the signed-in user's adverts in two tabs under a header with name, email and avatar. start
 * is the entry point, and it routes users without a session to LoginActivity instead. onCreate
 * links the tab layout and view pager in both directions and wires the action bar to the
 * navigation drawer and profile settings. onResume redraws the header from
 * App.shared().getProfileInfo() each time the screen comes back.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.adapter.ProfileAdvertPageAdapter;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.util.ImageUtil;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppTextView;

public class ProfileAdvertsActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.action_bar)
    AppActionBar actionBar;
    @BindView(R.id.username_view)
    AppTextView usernameView;
    @BindView(R.id.email_view)
    AppTextView emailView;
    @BindView(R.id.profile_image_view)
    ImageView profileImageView;

    public static void start(Activity activity) {
        if(App.shared().hasSession()) {
            new IntentBuilder(ProfileAdvertsActivity.class)
                    .start(activity);
        } else {
            LoginActivity.start(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968612);

        ButterKnife.bind(this);


        // Two listeners keep tabs and pages in step: this one moves the tab indicator when the
        // pager is swiped, and onTabSelected below moves the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Tab position is used directly as the page index, so the first tab added selects page 0
        // and the second selects page 1.
        tabLayout.addTab(tabLayout.newTab()
                .setText(getResources().getString(2131230804)));
        tabLayout.addTab(tabLayout.newTab()
                .setText(getResources().getString(2131230866)));
        tabLayout.setTabTextColors(getResources().getColor(android.R.color.primary_text_light),
                getResources().getColor(2131558429));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ProfileAdvertPageAdapter pageAdapter = new ProfileAdvertPageAdapter(this);
        viewPager.setAdapter(pageAdapter);

        actionBar.setLeftButtonDrawable(getResources().getDrawable(2130837629));
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNavigationDrawer();
            }
        });

        actionBar.setRightButtonDrawable(getResources().getDrawable(2130837641));
        actionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileSettingsActivity.start(ProfileAdvertsActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These are the defaults shown when there is no stored profile: a string resource for the
        // name and an empty email.
        String name = getResources().getString(2131230860);
        String email = "";
        IrrUserInfoModel profileInfo = App.shared().getProfileInfo();
        if(profileInfo != null) {
            // With a profile, the name is the first and last name joined by one space, so Ann and
            // Lee give Ann Lee.
            name = profileInfo.getFirstName() + " " + profileInfo.getLastName();
            email = profileInfo.getEmail();
        }
        usernameView.setText(name);
        emailView.setText(email);

        Bitmap bitmap = null;
        boolean avatarLoaded = false;
        // avatarLoaded is false, so the bundled drawable is always decoded; getRoundedBitmap then
        // reshapes it before display.
        if(!avatarLoaded) {
            bitmap =
                    BitmapFactory.decodeResource(getResources(), 2130837624);
        }
        bitmap = ImageUtil.getRoundedBitmap(bitmap);
        profileImageView.setImageBitmap(bitmap);
    }

}
