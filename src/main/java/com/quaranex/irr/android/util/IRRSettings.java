/*
 * Static getters and setters over the app's shared preferences through RTPrefs, keyed by string
 * resources. They cover the stored region as JSON, the auth token and user info, the last used
 * login and the help-overlay flag. The signed-in state is nothing more than a non-empty token.
 * Logging off writes empty strings rather than removing keys, and it keeps the last used login.
 */
package com.quaranex.irr.android.util;

import android.text.TextUtils;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.MyRegion;
import com.quaranex.irr.android.net.cmd.cabinet.ApiUserInfo;
import com.quaranex.irr.android.net.cmd.geo.ApiRegion;

import eu.branebex.labs.android.robotools.settings.RTPrefs;

public class IRRSettings
{

    public static final MyRegion getMyRegion()
    {
        final String data = RTPrefs.getString(App.getContext(), R.string.irr_prefs_my_region, null);
        // Returns null when no region has been saved yet, so callers must handle that case.
        return data != null ? MyRegion.fromJson(data, MyRegion.class) : null;
    }

    public static final void setMyRegion(final ApiRegion apiRegion)
    {
        // The region is converted to a MyRegion and saved as JSON, replacing any earlier one.
        final MyRegion myRegion = new MyRegion(apiRegion);
        RTPrefs.setString(App.getContext(), R.string.irr_prefs_my_region, myRegion.toJson());
    }

    public static final void setUser(final String authToken, final ApiUserInfo userInfo)
    {
        // The token and user info must both be present. If either is missing, the session is
        // cleared, which is what logoffUser relies on.
        if (!TextUtils.isEmpty(authToken) && userInfo != null)
        {
            RTPrefs.setString(App.getContext(), R.string.irr_prefs_authtoken, authToken);
            RTPrefs.setString(App.getContext(), R.string.irr_prefs_userinfo, userInfo.toJson());
            // The login is also recorded as the last used login on each successful setUser.
            RTPrefs.setString(App.getContext(), R.string.irr_prefs_last_used_login, userInfo.getLogin());
        }
        else
        {
            // The last used login is left as it was, so it survives logging off.
            RTPrefs.setString(App.getContext(), R.string.irr_prefs_authtoken, "");
            RTPrefs.setString(App.getContext(), R.string.irr_prefs_userinfo, "");
        }
    }

    public static final String getLastUsedLogin()
    {
        return RTPrefs.getString(App.getContext(), R.string.irr_prefs_last_used_login, "");
    }

    public static final void setLastUsedLogin(String login)
    {
        RTPrefs.setString(App.getContext(), R.string.irr_prefs_last_used_login, login);
    }

    public static final boolean isAuthenticated()
    {
        // The empty default means a missing token counts as signed out, the same as a cleared one.
        return !TextUtils.isEmpty(RTPrefs.getString(App.getContext(), R.string.irr_prefs_authtoken, ""));
    }

    public static final String getAuthToken()
    {
        return RTPrefs.getString(App.getContext(), R.string.irr_prefs_authtoken, "");
    }

    public static final void logoffUser()
    {
        IRRSettings.setUser(null, null);
    }

    public static final ApiUserInfo getUserInfo()
    {
        ApiUserInfo userInfo = null;

        try
        {
            userInfo = ApiUserInfo.fromJson(RTPrefs.getString(App.getContext(), R.string.irr_prefs_userinfo, ""), ApiUserInfo.class);
        }
        catch (Throwable t)
        {
            // missing or unreadable stored user info yields null
        }

        return userInfo;
    }

    public static boolean wasMainHelpOverlayDisplayed()
    {
        // Stays false until markMainHelpOverlayAsShown sets it. Nothing in this class resets it.
        return RTPrefs.getBoolean(App.getContext(), R.string.irr_prefs_helpoverlayannounce_main, false);
    }

    public static void markMainHelpOverlayAsShown()
    {
        RTPrefs.setBoolean(App.getContext(), R.string.irr_prefs_helpoverlayannounce_main, true);
    }


}
