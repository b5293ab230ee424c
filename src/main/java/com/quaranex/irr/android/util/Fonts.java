/*
 * Lazily loads the condensed Roboto typeface from the app's assets on first call and caches it in
 * a static field, so later callers reuse the same Typeface.
 */
package com.quaranex.irr.android.util;

import android.graphics.Typeface;

import com.quaranex.irr.android.App;

public class Fonts {

    private Fonts() { }

    private static Typeface sRobotoCondensed;

    public static Typeface RobotoCondensed() {
        if (sRobotoCondensed == null) {
            sRobotoCondensed = Typeface.createFromAsset(App.getContext().getResources().getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        }
        return sRobotoCondensed;
    }

}
