/*
 * Declares a callback for activity results that are passed on, with result-code constants that
 * mirror Activity's own values.
 */
package com.quaranex.irr.android.screen.main;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResult {

    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;

    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
