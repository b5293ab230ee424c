package com.pelteno.insider.inapps;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.pelteno.insider.Insider;

/**
 * Invisible tap area over the in-app content, beside the close button. A tap dismisses the in-app
 * as a content tap (type 6) and runs the in-app's action.
 */
public class TransparentView extends View {

    public TransparentView(Activity ctx, int width, int closeBtGravity, final int action, final String actionHelper, final DismissListener listener) {
        super(ctx);
        try {
            setBackgroundColor(Color.TRANSPARENT);
            // The close button keeps its own side free.
            setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT,
                    closeBtGravity == Gravity.LEFT ? Gravity.RIGHT : Gravity.LEFT));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.dismiss(6, action, actionHelper);
                }
            });
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }
}
