/*
 * Walks a guest through generation B's side menu. The categories item opens the category list, and
 * the login item opens LoginFragment. Logging in with the seed account returns to the categories
 * screen, and the my-adverts item appears. It then opens the user's adverts and checks that the
 * geo item starts SplashActivity asking to redefine the region. Finally, light walks the header
 * text and every side-menu row to check that each text is light.
 */
package com.quaranex.irr.android.screen.main;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.Screens;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.screen.GenB;
import com.quaranex.irr.android.screen.account.LoginFragment;
import com.quaranex.irr.android.screen.ads.MyAdvertsFragment;
import com.quaranex.irr.android.screen.ads.SelectCategoryFragment;
import com.quaranex.irr.android.screen.splash.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation B's main menu: the guest's items open their screens, the login turns it into the user's menu. */
public class MainMenuActivityTest extends TestServer {

    @Test
    public void guestMenuLogsInToTheUsersMenu() throws Exception {
        MainMenuActivity menu = GenB.menu();
        ListView side = (ListView) menu.getSlidingMenu().findViewById(android.R.id.list);
        // The guest's menu must not contain the my-adverts item.
        assertFalse(GenB.rows(side).toString().contains(menu.getString(R.string.menu_my_adverts)));
        GenB.click(side, menu.getString(R.string.menu_categories));
        ListView cats = GenB.list(GenB.shown(menu, SelectCategoryFragment.class));
        Screens.waitFor(() -> GenB.rows(cats).toString().contains("Авто и мото"));

        GenB.click(side, menu.getString(R.string.menu_login));
        LoginFragment login = GenB.shown(menu, LoginFragment.class);
        ((EditText) login.getView().findViewById(R.id.email)).setText(EMAIL);
        ((EditText) login.getView().findViewById(R.id.password)).setText(PASSWORD);
        login.getView().findViewById(R.id.login_button).performClick();
        // After login the screen shown must again be SelectCategoryFragment.
        GenB.shown(menu, SelectCategoryFragment.class); // back where the login was opened from
        // The side list's checked row must be position 1 after the return.
        assertEquals(1, side.getCheckedItemPosition());

        GenB.click(side, menu.getString(R.string.menu_my_adverts));
        ListView mine = GenB.list(GenB.shown(menu, MyAdvertsFragment.class));
        Screens.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 0);
        // The user's list must contain the seed user's advert title.
        assertTrue(GenB.rows(mine).toString(), GenB.rows(mine).toString().contains("Toyota Camry"));

        GenB.click(side, menu.getString(R.string.menu_geo));
        Intent geo = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(SplashActivity.class.getName(), geo.getComponent().getClassName());
        assertTrue(geo.getBooleanExtra("redefine_region", false));

        light(menu.findViewById(R.id.quaranex_text));
        // Each row is built from the adapter with no convert view, so every position is checked,
        // including rows off screen.
        for (int i = 0; i < side.getAdapter().getCount(); i++) light(side.getAdapter().getView(i, null, side));
    }

    /** Each word in the view reads on the menu's black. */
    private static void light(View v) {
        // Recurses into children, so a text view anywhere inside a row's layout is checked.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) light(((ViewGroup) v).getChildAt(i));
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            // Only non-empty texts are checked. Luminance runs from 0.0 for black to 1.0 for
            // white, so above 0.5 means a light color.
            assertTrue(((TextView) v).getText().toString(), Color.luminance(((TextView) v).getCurrentTextColor()) > 0.5f);
        }
    }
}
