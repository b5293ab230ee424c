/*
 * Shows a single image whose URL arrives in the Extras.ImageUrl extra, and closes at once when
 * that extra is missing. The image fragment is found in initializeViews, and loadIntent hands it
 * the URL.
 */
package com.quaranex.irr.android.screen;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRImageViewFragment;
import com.quaranex.irr.android.widget.BaseActivity;

public class ImageViewActivity extends BaseActivity {

    private IRRImageViewFragment viewFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setTitle(R.string.app_name_irr);
        setFrontActivityMode(false);
        // loadIntent uses viewFragment, which only initializeViews assigns, so that method must
        // already have run by this point.
        loadIntent();
    }

    private void loadIntent() {
        if (getIntent().hasExtra(Extras.ImageUrl)) {
            // The URL string is passed unchanged to the fragment, which does the loading.
            viewFragment.loadImage(getIntent().getStringExtra(Extras.ImageUrl));
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_imgview;
    }

    @Override
    public void initializeViews() {
        viewFragment = (IRRImageViewFragment) getSupportFragmentManager().findFragmentById(R.id.viewer_fragment);
    }

    private void initActionbar() {
        setFrontActivityMode(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home: finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Intent extra keys this screen reads; callers must put the image URL under ImageUrl.
     */
    public static final class Extras {
        public static final String ImageUrl = "url";
    }
}
