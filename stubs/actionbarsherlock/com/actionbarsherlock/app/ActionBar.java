// Stand-in for ActionBarSherlock's action bar: hands on to the platform's own.
package com.actionbarsherlock.app;

/**
 * Here a concrete class forwarding every call to the platform bar, whereas ActionBarSherlock's
 * ActionBar is abstract; with a null platform bar, every call throws.
 */
public class ActionBar {
    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) { this.bar = bar; }

    public void setDisplayHomeAsUpEnabled(boolean b) { bar.setDisplayHomeAsUpEnabled(b); }
    public void setHomeButtonEnabled(boolean b) { bar.setHomeButtonEnabled(b); }
    public void setTitle(CharSequence s) { bar.setTitle(s); }
    public void setTitle(int res) { bar.setTitle(res); }
    public void show() { bar.show(); }
    public void hide() { bar.hide(); }
}
