package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.util.IntentBuilder;

/**
 * The introduction shown on the first run. Its button ends the first run, so it is shown once.
 */
public class TutorialActivity extends BaseActivity {

    public static void start(Activity from) {
        new IntentBuilder(TutorialActivity.class).start(from);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        findViewById(R.id.tutorial_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        App.shared().setFirstRun(false);
        super.finish();
    }
}
