package com.pelteno.insider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from an Insider push: logs the push's extras and opens the app.
 */
public class InsiderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Insider.Instance.pushOpened(getIntent().getExtras());
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) startActivity(launch);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        finish();
    }
}
