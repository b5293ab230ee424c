/*
 * Edits one search filter field taken from the app-wide search state. The field is looked up by
 * the EXTRA_FILTER_ID string and handed to the editor fragment found in initializeViews; its title
 * becomes the screen title. The lookup waits for the first gain of window focus rather than
 * running in onCreate. The result is set to RESULT_OK up front, so every exit reports OK.
 */
package com.quaranex.irr.android.screen;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRFilterEditorFragment;
import com.quaranex.irr.android.widget.BaseActivity;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;

public class FilterFieldEditorActivity extends BaseActivity {

    /**
     * Intent extra holding the string id used for the search state lookup.
     */
    public static final String EXTRA_FILTER_ID = "filterId";

    private IRRFilterEditorFragment editorFragment;
    /**
     * Stays false until the first focus gain, then true. This keeps loadIntent to a single run
     * even though focus is gained again each time the window returns to the front.
     */
    private boolean firstRun;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setResult(RESULT_OK);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !firstRun) {
            firstRun = true;
            loadIntent();
        }
    }

    private void loadIntent() {
        if (getIntent().hasExtra(EXTRA_FILTER_ID)) {
            // An unknown id gives null and closes the screen. With no extra at all, the editor
            // stays open with no field set.
            final IRRFilterField field = App.getSearchState().getFilterField(getIntent().getStringExtra(EXTRA_FILTER_ID));
            if (field != null) {
                editorFragment.setFilterField(field);
                setTitle(field.getTitle());
            } else {
                finish();
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_filter_editor;
    }

    @Override
    public void initializeViews() {
        editorFragment = (IRRFilterEditorFragment) getSupportFragmentManager().findFragmentById(R.id.editor_fragment);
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
}
