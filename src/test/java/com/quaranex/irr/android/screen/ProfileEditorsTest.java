/*
 * Logs in before each test. The password test fills the three fields for five cases in turn. After
 * each click it takes the next dialog and compares its message, so the form checks come first,
 * then the refusal of a wrong old password, then success. The last case also finishes the screen
 * and changes the password, and the logins prove it. save opens the profile editor, checks the
 * name it shows, sets one field and saves from the menu.
 */
package com.quaranex.irr.android.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLogin;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLoginResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.quaranex.irr.android.Screens.waitFor;
import static com.quaranex.irr.android.screen.AccountScreensTest.message;
import static com.quaranex.irr.android.screen.AccountScreensTest.next;
import static org.junit.Assert.assertEquals;

/** Generation C's change-password and profile editor screens save to the backend. */
public class ProfileEditorsTest extends TestServer {

    @Before
    public void logIn() {
        new IRRCmdLogin(EMAIL, PASSWORD).execute();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordChecksTheFormThenTheOldPassword() throws Exception {
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        com.quaranex.irr.android.Screens.seen(a.getWindow().getDecorView(), R.id.old_password, R.id.new_pasword_1, R.id.new_pasword_2, R.id.btn_chpass);
        // Each row holds the old password, the new one, its repeat and the expected message. The
        // rows run in order: an empty old password, a new password of 12345, repeats that differ,
        // a wrong old password, then the correct change.
        String[][] cases = {{"", "secret2", "secret2", a.getString(R.string.chpass_provide_old_password)},
                {PASSWORD, "12345", "12345", a.getString(R.string.chpass_provide_new_password)},
                {PASSWORD, "secret2", "secret3", a.getString(R.string.chpass_new_passwords_match_fail)},
                {"wrong1", "secret2", "secret2", "Wrong password"},
                {PASSWORD, "secret2", "secret2", a.getString(R.string.password_was_changed)}};
        AlertDialog box = null;
        for (String[] c : cases) {
            type(a, R.id.old_password, c[0]);
            type(a, R.id.new_pasword_1, c[1]);
            type(a, R.id.new_pasword_2, c[2]);
            a.findViewById(R.id.btn_chpass).performClick();
            // Each round hands next the previous dialog, which is null the first time.
            box = next(box);
            assertEquals(c[3], message(box));
            box.dismiss();
        }
        waitFor(a::isFinishing);
        // After the change, the old password fails with error 2 and the new one logs in.
        assertEquals("2", errorOf(() -> login(EMAIL, PASSWORD)));
        login(EMAIL, "secret2");
    }

    static void save(String name, int id, String text) {
        EditProfileInformationActivity a = Robolectric.buildActivity(EditProfileInformationActivity.class).setup().get();
        assertEquals(name, ((EditText) a.findViewById(R.id.name)).getText().toString());
        com.quaranex.irr.android.Screens.seen(a.getWindow().getDecorView(), R.id.street, R.id.building, R.id.zip);
        type(a, id, text);
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.irr_mnu_ack);
        waitFor(a::isFinishing);
    }

    @Test
    public void profileEditorSavesToTheBackendAndKeepsTheSavedProfile() {
        // The second editor must open with the name the first one saved, so the two calls depend
        // on their order.
        save("Иван", R.id.name, "Пётр");
        save("Пётр", R.id.skype, "petr.s");
        IRRCmdLoginResult again = (IRRCmdLoginResult) new IRRCmdLogin(EMAIL, PASSWORD).execute();
        assertEquals("Пётр", again.getUserInfo().getFirst_name());
        assertEquals("petr.s", again.getUserInfo().getSkype());
    }
}
