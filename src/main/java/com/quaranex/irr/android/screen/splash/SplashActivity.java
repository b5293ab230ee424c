/*
 * Hosts SplashFragment as the whole content view and starts crash reporting when it is created.
 * redefineRegion starts this activity for a result with a flag in the intent. SplashFragment reads
 * that flag to skip the shortcut for an already saved region and to avoid opening the main menu
 * afterwards.
 */
package com.quaranex.irr.android.screen.splash;

import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import eu.branebex.labs.android.robotools.app.Activity;
import eu.branebex.labs.android.robotools.injector.InjectFragment;

public class SplashActivity extends Activity {

    static final String
            EXTRA_REDEFINME_REGION = "redefine_region";

    @InjectFragment(value = android.R.id.content, fragment = SplashFragment.class)
    private SplashFragment mGeoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
    }

    /**
     * The caller gets RESULT_OK in onActivityResult under requestCode once the region has been
     * confirmed.
     */
    public static void redefineRegion(android.app.Activity context, int requestCode) {
        context.startActivityForResult(
                new Intent(context, SplashActivity.class).putExtra(EXTRA_REDEFINME_REGION, true),
                requestCode);
    }
}
