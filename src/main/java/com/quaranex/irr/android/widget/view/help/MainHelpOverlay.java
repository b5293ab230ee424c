/*
 * Lays a help overlay over the activity window, hidden at first. showOverlay reveals it, and any
 * tap on it hides it again.
 */
package com.quaranex.irr.android.widget.view.help;

import android.view.View;
import android.view.ViewGroup;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.BaseActivity;

public class MainHelpOverlay implements View.OnClickListener {

    private BaseActivity context;
    private View          overlay;

    public MainHelpOverlay(BaseActivity activity) {
        context = activity;

        overlay = context.getLayoutInflater().inflate(R.layout.overlay_help_main, null);
        overlay.setVisibility(View.GONE);

        // Added on top of the activity's content using the window's own layout attributes. Because
        // the view was inflated with a null parent, these are the params it gets.
        context.getWindow().addContentView(overlay, new ViewGroup.LayoutParams(context.getWindow().getAttributes()));
        overlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        hideOverlay();
    }

    public void showOverlay() {
        overlay.setVisibility(View.VISIBLE);
    }

    public void hideOverlay() {
        overlay.setVisibility(View.GONE);
    }
}
