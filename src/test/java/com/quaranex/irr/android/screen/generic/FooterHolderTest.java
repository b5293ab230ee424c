/*
 * Inflates a FooterHolder into a bare FrameLayout and sets it with an IOException, a
 * ServerException and null in turn. Each time it checks the row's tag, the status text and which
 * of status and progress is visible.
 */
package com.quaranex.irr.android.screen.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.content.ServerException;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The injector through the paged list's footer row: its layout, its views, and what it shows. */
@RunWith(RobolectricTestRunner.class)
public class FooterHolderTest {

    @Test
    public void showsProgressOrTheErrorText() {
        FooterHolder holder = new FooterHolder().inflate(new FrameLayout(RuntimeEnvironment.getApplication()));
        // set returns the row view, whose tag is the holder itself.
        View row = holder.set(new IOException());
        assertSame(holder, row.getTag());
        TextView status = row.findViewById(R.id.status);
        View progress = row.findViewById(R.id.progress);
        // An IOException shows a fixed connection message. Progress becomes INVISIBLE, which keeps
        // its space in the layout.
        assertEquals("No internet connection", status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // A ServerException shows its own message text, here the second constructor argument.
        holder.set(new ServerException(5, "Token expired"));
        assertEquals("Token expired", status.getText().toString());

        // null returns to the loading state: status hidden, progress shown.
        holder.set(null);
        assertEquals(View.INVISIBLE, status.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
    }
}
