/*
 * Logs in, then opens the editor for advert 101 through its intent extra. It reads six form fields
 * to check they were filled from the stored advert, edits the title and price, and saves from the
 * menu. It then reads the advert back through the API and opens AdvertActivity to see the new
 * title and price shown.
 */
package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.TestServer;
import com.quaranex.irr.android.fragment.IRREditAdvertFragment;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvert;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvertResult;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLogin;
import com.quaranex.irr.android.widget.view.submit.IRRAbstractEditField;
import com.quaranex.irr.android.widget.view.submit.IRRDictEditField;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.quaranex.irr.android.Screens.waitFor;
import static com.quaranex.irr.android.screen.AccountScreensTest.message;
import static com.quaranex.irr.android.screen.AccountScreensTest.next;
import static com.quaranex.irr.android.screen.SubmitAdvertActivityTest.fields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Generation C's advert editor, started by its intent as the host would: the posting form's fields filled from the owner's advert, saved to the backend and the advert screen. */
public class EditAdvertActivityTest extends TestServer {

    /**
     * Scans the fragment's form fields for one with this field name. It returns null while the
     * form has not built that field, and the wait below relies on that.
     */
    static IRRAbstractEditField editor(IRREditAdvertFragment form, String name) {
        for (IRRAbstractEditField f : form.getFormFields()) if (f.getField().getName().equals(name)) return f;
        return null;
    }

    @Test
    public void offersThePostingFieldsFilledFromTheAdvertAndSavesTheChanges() {
        new IRRCmdLogin(EMAIL, PASSWORD).execute();
        EditAdvertActivity a = Robolectric.buildActivity(EditAdvertActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditAdvertActivity.class).putExtra(EditAdvertActivity.ADVERT_ID, 101L)).setup().get();
        IRREditAdvertFragment form = (IRREditAdvertFragment) a.getSupportFragmentManager().findFragmentById(R.id.advert_fragment);
        // customs serves only as the sign that the form is built. The lookups below would throw a
        // NullPointerException on any field still missing.
        waitFor(() -> editor(form, "customs") != null);
        List<String> shown = new ArrayList<>();
        for (String name : new String[]{"title", "text", "price", "currency", "make", "mileage"}) shown.add(editor(form, name).getFieldValue());
        // The values come in the order of the names array. List.toString joins them with a comma
        // and a space, so values that contain commas can't be told apart, and only the whole
        // string is compared.
        assertEquals("[Toyota Camry 2.5, 2012, Один владелец, обслуживание у дилера., 950000, руб., Toyota, 120000]", shown.toString());
        assertTrue(editor(form, "currency") instanceof IRRDictEditField);
        ((EditText) editor(form, "title").findViewById(R.id.field_editor)).setText("Toyota Camry, торг");
        ((EditText) editor(form, "price").findViewById(R.id.field_editor)).setText("900000");
        shadowOf(a).clickMenuItem(R.id.irr_mnu_save);
        // Given no earlier dialog, next must return one whose message is the posting success text.
        assertEquals(a.getString(R.string.ad_posting_success), message(next(null)));

        ApiAdvert stored = ((IRRCmdGetAdvertResult) new IRRCmdGetAdvert(101, "").execute()).getAdvert();
        // make, model and mileage were not edited, so the save must leave them as they were.
        assertEquals("[Toyota, Camry, 120000]", fields(stored, "make", "model", "mileage").toString());
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdvertActivity.class)
                .putExtra("id", 101L)).setup().get();
        TextView title = advert.findViewById(R.id.item_name);
        waitFor(() -> "Toyota Camry, торг".contentEquals(title.getText()));
        // The saved price 900000 shows grouped by thousands and followed by the currency.
        assertEquals("900 000 руб.", ((TextView) advert.findViewById(R.id.item_price)).getText().toString());
    }
}
