package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.fragment.IRREditAdvertFragment;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvert;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvertResult;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLogin;
import com.quaranex.irr.android.widget.view.submit.IRRAbstractEditField;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.quaranex.irr.android.Screens.waitFor;
import static com.quaranex.irr.android.screen.AccountScreensTest.message;
import static com.quaranex.irr.android.screen.AccountScreensTest.next;
import static com.quaranex.irr.android.screen.SubmitAdvertActivityTest.fields;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Generation C's advert editor loads the owner's advert and saves its changes to the backend. */
public class EditAdvertActivityTest extends TestServer {

    @Test
    public void loadsTheAdvertAndSavesTheChanges() {
        new IRRCmdLogin(EMAIL, PASSWORD).execute();
        EditAdvertActivity a = Robolectric.buildActivity(EditAdvertActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditAdvertActivity.class).putExtra(EditAdvertActivity.ADVERT_ID, 101L)).setup().get();
        IRREditAdvertFragment form = (IRREditAdvertFragment) a.getSupportFragmentManager().findFragmentById(R.id.advert_fragment);
        waitFor(() -> form.getFormFields().size() == 10);
        EditText mileage = null;
        for (IRRAbstractEditField f : form.getFormFields()) {
            if (f.getField().getName().equals("mileage")) mileage = (EditText) f.findViewById(R.id.field_editor);
        }
        assertEquals("120000", mileage.getText().toString());
        mileage.setText("125000");
        shadowOf(a).clickMenuItem(R.id.irr_mnu_save);
        assertEquals(a.getString(R.string.ad_posting_success), message(next(null)));

        ApiAdvert stored = ((IRRCmdGetAdvertResult) new IRRCmdGetAdvert(101, "").execute()).getAdvert();
        assertEquals("[125000, Camry, кондиционер, парктроник]", fields(stored, "mileage", "model", "options").toString());
    }
}
