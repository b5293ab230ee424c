// Stand-in for ActionBarSherlock's preference activity: the platform action bar and menus under its names.
package com.actionbarsherlock.app;

import android.preference.PreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

public class SherlockPreferenceActivity extends PreferenceActivity {
    public ActionBar getSupportActionBar() { return new ActionBar(getActionBar()); }

    public boolean onOptionsItemSelected(MenuItem item) { return false; }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) { return onOptionsItemSelected(new MenuItem(item)); }
}
