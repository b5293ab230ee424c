/*
 * Static facade over one lazily created Preferences store, holding the user's region, login
 * session, partner flag, last login name, default favorite categories and a help-overlay flag.
 * Login results go through setUser, which either stores the token, user info, login and partner
 * flag or, for a missing or incomplete result, clears them; logoffUser reuses that clearing path.
 * Authentication is judged only by a non-empty stored token. createFaveIfNecessary seeds the
 * favorites and records that in a flag, so the seeding runs once.
 */
package com.quaranex.irr.android.util;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.account.Login;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Favorites;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.api.models.UserInfo;

import eu.branebex.labs.android.robotools.os.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {

    /**
     * Created on first use by Prefs(); every accessor goes through Prefs() rather than reading
     * this field.
     */
    private static Preferences sPrefs;

    private static Preferences Prefs() {
        if (sPrefs == null) {
            sPrefs = new Preferences(App.getContext());
        }
        return sPrefs;
    }

    public static Region getMyRegion() {
        // The stored value is cast back to Region, so whatever was saved under this key must be a
        // Region or null.
        return (Region) Prefs().getSerializable(R.string.irr_prefs_my_region);
    }

    public static void setMyRegion(Region region) {
        Prefs().setSerializable(R.string.irr_prefs_my_region, region);
    }

    public static void setUser(Login.Result data) {
        // Any of three conditions counts as logoff: a null result, an empty token, or missing user
        // info. A result with a token but no user info therefore clears the session instead of
        // storing part of it.
        if (data == null
                || TextUtils.isEmpty(data.auth_token)
                || data.user_info == null) {
            //logoff stuff
            Prefs().setString(R.string.irr_prefs_authtoken, "");
            Prefs().setSerializable(R.string.irr_prefs_userinfo, null);
            Prefs().setString(R.string.irr_prefs_last_used_login, null);
            Prefs().setBoolean(R.string.irr_prefs_is_pathner, false);
        } else {
            Prefs().setString(R.string.irr_prefs_authtoken, data.auth_token);
            updateUserInfo(data.user_info);
            // The last-used login is overwritten from the fresh user info, so getLastUsedLogin
            // reflects the latest successful login.
            Prefs().setString(R.string.irr_prefs_last_used_login, data.user_info.login);
            Prefs().setBoolean(R.string.irr_prefs_is_pathner, data.is_partner);
        }
    }

    public static void updateUserInfo(UserInfo user_info){
        Prefs().setSerializable(R.string.irr_prefs_userinfo, user_info);
    }

    public static String getLastUsedLogin() {
        return Prefs().getString(R.string.irr_prefs_last_used_login, "");
    }

    public static void setLastUsedLogin(String login) {
        Prefs().setString(R.string.irr_prefs_last_used_login, login);
    }

    public static boolean isAuthenticated() {
        // An empty or absent token means not authenticated; the token itself is not validated
        // here.
        return !TextUtils.isEmpty(Prefs().getString(R.string.irr_prefs_authtoken, ""));
    }

    public static String getAuthToken() {
        return Prefs().getString(R.string.irr_prefs_authtoken, "");
    }

    public static void logoffUser() {
        // Passing null takes setUser's clearing branch.
        setUser(null);
    }

    public static UserInfo getUserInfo() {
        return (UserInfo) Prefs().getSerializable(R.string.irr_prefs_userinfo);
    }

    private static boolean isPreFaveCreated() {
        return Prefs().getBoolean(R.string.irr_prefs_fave_created, false);
    }

    private static void createPreFave() throws JSONException {
        // Entries are added to the object returned by Favorites.getInstance().
        final Favorites favorites = Favorites.getInstance();
        // Five category entries are parsed from fixed JSON literals. A parse failure throws
        // JSONException before the created flag is set, so seeding is attempted again on the next
        // call.
        favorites.add(new Category().parse(new JSONObject("{\"is_leaf\":false,\"category_name\":\"Недвижимость\",\"group\":0,\"category\":\"real-estate\\/\",\"icon_url\":{\"default\":\"http:\\/\\/icons.classifieds.example\\/site\\/mobiles\\/img\\/RM_Icons2_off.png\",\"highlight\":\"http:\\/\\/icons.classifieds.example\\/site\\/mobiles\\/img\\/RM_Icons2.png\"},\"color\":\"\"}")));
        favorites.add(new Category().parse(new JSONObject("{\"is_leaf\":false,\"category_name\":\"Авто и мото\",\"group\":0,\"category\":\"cars\\/\",\"icon_url\":{\"default\":\"http:\\/\\/icons.classifieds.example\\/site\\/mobiles\\/img\\/RM_Icons1_off.png\",\"highlight\":\"http:\\/\\/icons.classifieds.example\\/site\\/mobiles\\/img\\/RM_Icons1.png\"},\"color\":\"\"}")));
        favorites.add(new Category().parse(new JSONObject("{\"is_leaf\":false,\"category_name\":\"Одежда, обувь, аксессуары\",\"group\":0,\"category\":\"apparel-footwear\\/\",\"icon_url\":{\"default\":\"http:\\/\\/icons.classifieds.example\\/site\\/mobiles\\/img\\/RM_Icons13_off.png\",\"highlight\":\"http:\\/\\/icons.classifieds.example\\/site\\/mobiles\\/img\\/RM_Icons13.png\"},\"color\":\"\"}")));
        favorites.add(new Category().parse(new JSONObject("{\"is_leaf\":false,\"category_name\":\"Электроника и техника\",\"group\":0,\"category\":\"electronics-technics\\/\",\"icon_url\":{\"default\":\"http:\\/\\/icons.classifieds.example\\/site\\/mobiles\\/img\\/RM_Icons3_off.png\",\"highlight\":\"http:\\/\\/icons.classifieds.example\\/site\\/mobiles\\/img\\/RM_Icons3.png\"},\"color\":\"\"}")));
        favorites.add(new Category().parse(new JSONObject("{\"is_leaf\":false,\"category_name\":\"Строительство и ремонт\",\"group\":0,\"category\":\"building\\/\",\"icon_url\":{\"default\":\"http:\\/\\/icons.classifieds.example\\/site\\/mobiles\\/img\\/RM_Icons7_off.png\",\"highlight\":\"http:\\/\\/icons.classifieds.example\\/site\\/mobiles\\/img\\/RM_Icons7.png\"},\"color\":\"\"}")));
        // The flag is set only after all five adds succeed, marking seeding as complete.
        Prefs().setBoolean(R.string.irr_prefs_fave_created, true);
    }

    /**
     * Callers must handle JSONException; once the flag is true this does nothing.
     */
    public static void createFaveIfNecessary() throws JSONException {
        if (!isPreFaveCreated()) {
            createPreFave();
        }
    }

    public static boolean wasMainHelpOverlayDisplayed() {
        // Defaults to false, so on a fresh install the overlay counts as not yet shown.
        return Prefs().getBoolean(R.string.irr_prefs_helpoverlayannounce_main, false);
    }

    public static void markMainHelpOverlayAsShown() {
        Prefs().setBoolean(R.string.irr_prefs_helpoverlayannounce_main, true);
    }

}
