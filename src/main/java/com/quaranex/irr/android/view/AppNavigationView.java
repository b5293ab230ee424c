/*
 * Navigation drawer whose header shows the user's picture, name and email and whose four buttons
 * open the main screens. The constructor inflates and binds the layout, draws a rounded default
 * picture, fills in the name and email from the shared App when there is one, and attaches the
 * click handlers. Each handler asks the App for the visible activity and starts the target screen
 * only when that activity is not already of that exact class. setActivityClass recolours the
 * buttons so the one for the current screen stands out. setProfileInfo and setProfileImage refresh
 * the header later.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.activity.AdvertEditActivity;
import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.activity.CategoryActivity;
import com.quaranex.irr.android.activity.FavoritesActivity;
import com.quaranex.irr.android.activity.ProfileAdvertsActivity;
import com.quaranex.irr.android.activity.ProfileSettingsActivity;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.util.ImageUtil;

public class AppNavigationView extends NavigationView {

    @BindView(R.id.profile_adverts_button) LinearLayout profileAdvertsButton;

    @BindView(R.id.profile_settings_icon) ImageView profileSettingsIcon;
    @BindView(R.id.profile_image) ImageView profileImage;

    @BindView(R.id.username) TextView usernameView;
    @BindView(R.id.email) TextView emailView;

    @BindView(R.id.home) AppNavigationButton home;
    @BindView(R.id.sellYourStuff) AppNavigationButton sellYourStuff;
    @BindView(R.id.profilePageButton) AppNavigationButton profilePageButton;
    @BindView(R.id.favourites) AppNavigationButton favourites;

    /**
     * Without profile info the header shows a default string resource as the name and an empty
     * email; otherwise the first and last name are joined by one space.
     */
    public void setProfileInfo(IrrUserInfoModel profileInfo)
    {
        String name = getResources().getString(2131230860);
        String email = "";
        if(profileInfo != null) {
            name = profileInfo.getFirstName() + " " + profileInfo.getLastName();
            email = profileInfo.getEmail();
        }
        usernameView.setText(name);
        emailView.setText(email);
    }

    public void setProfileImage(Bitmap bitmap)
    {
        // A null bitmap falls back to the constructor's default drawable, and either way the image
        // is rounded before it is displayed.
        if(bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), 2130837625);
        }
        bitmap = ImageUtil.getRoundedBitmap(bitmap);
        profileImage.setImageBitmap(bitmap);
    }

    /**
     * activityClass must not be null, because its name is read at once. Classes other than the
     * four listed leave every button black.
     */
    public void setActivityClass(Class<?> activityClass)
    {
        AppNavigationButton button = null;
        String activityName = activityClass.getName();
        // Matched on the fully qualified name, so only these exact classes select a button, not
        // their subclasses.
        switch(activityName)
        {
            case "com.quaranex.irr.android.activity.AdvertEditActivity":
            {
                button = sellYourStuff;
                break;
            }
            case "com.quaranex.irr.android.activity.CategoryActivity":
            {
                button = home;
                break;
            }
            case "com.quaranex.irr.android.activity.FavoritesActivity":
            {
                button = favourites;
                break;
            }
            case "com.quaranex.irr.android.activity.ProfileAdvertsActivity":
            {
                button = profilePageButton;
                break;
            }
        }
        // The highlight colour comes from a resource, and unselected labels use the platform
        // black.
        int selectedColor = getResources().getColor(2131558427);
        int unselectedColor = getResources().getColor(android.R.color.black);
        // All four are reset first, so a highlight left by an earlier call is cleared before the
        // new one is applied.
        home.setTextColor(unselectedColor);
        profilePageButton.setTextColor(unselectedColor);
        sellYourStuff.setTextColor(unselectedColor);
        favourites.setTextColor(unselectedColor);
        if(button !=null) {
            button.setTextColor(selectedColor);
        }
    }

    public AppNavigationView(Context context)
    {
        this(context, null, 0);
    }

    public AppNavigationView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AppNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), 2130968677, this);
        ButterKnife.bind(this);

        // Takes the picture from the view's src attribute in the res-auto namespace, defaulting to
        // the same drawable that setProfileImage uses for null.
        int resourceId = attrs != null ? attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "src", 2130837625) : 2130837625;
        Bitmap profileBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        profileBitmap = ImageUtil.getRoundedBitmap(profileBitmap);
        profileImage.setImageBitmap(profileBitmap);

        App app = App.shared();
        // When there is no shared App, the header keeps the layout's texts.
        if(app != null) {
            setProfileInfo(app.getProfileInfo());
        }

        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = App.shared().getVisibleActivity();
                // On any screen but CategoryActivity this starts it. On CategoryActivity itself
                // the cast is valid, so it resets that screen's selection and closes the drawer
                // instead.
                if(activity != null && activity.getClass() != CategoryActivity.class)
                {
                    CategoryActivity.start(activity);
                } else if(activity != null){
                    ((CategoryActivity)activity).resetSelection();
                    activity.closeNavigationDrawer();
                }
            }
        });

        profileSettingsIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = App.shared().getVisibleActivity();
                // Does nothing when the settings screen is already the visible one.
                if(activity != null && activity.getClass() != ProfileSettingsActivity.class) {
                    ProfileSettingsActivity.start(activity);
                }
            }
        });

        profileAdvertsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = App.shared().getVisibleActivity();
                // The header's adverts row and the profile page button below both open
                // ProfileAdvertsActivity.
                if(activity !=null && activity.getClass() != ProfileAdvertsActivity.class) {
                    ProfileAdvertsActivity.start(activity);
                }
            }
        });

        profilePageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = App.shared().getVisibleActivity();
                if(activity !=null && activity.getClass() != ProfileAdvertsActivity.class) {
                    ProfileAdvertsActivity.start(activity);
                }
            }
        });

        favourites.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = App.shared().getVisibleActivity();
                // As with the other buttons, when there is no visible activity the click does
                // nothing.
                if(activity !=null && activity.getClass() != FavoritesActivity.class) {
                    FavoritesActivity.start(activity);
                }
            }
        });

        sellYourStuff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = App.shared().getVisibleActivity();
                if(activity !=null && activity.getClass() != AdvertEditActivity.class) {
                    AdvertEditActivity.start(activity, null);
                }
            }
        });
    }
}
