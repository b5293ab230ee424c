// Stand-in for ActionBarSherlock's fragment activity: the platform action bar and menus under its names.
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class SherlockFragmentActivity extends FragmentActivity {
    /**
     * Each call builds a new wrapper around the platform bar, whereas ActionBarSherlock hands back
     * the one bar it keeps per activity; without a platform action bar, the wrapper's calls throw.
     */
    public ActionBar getSupportActionBar() { return new ActionBar(getActionBar()); }

    public MenuInflater getSupportMenuInflater() { return new MenuInflater(getMenuInflater()); }

    public boolean onCreateOptionsMenu(Menu menu) { return true; }

    public boolean onOptionsItemSelected(MenuItem item) { return false; }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) { return onCreateOptionsMenu(new Menu(menu)); }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) { return onOptionsItemSelected(new MenuItem(item)); }
}
