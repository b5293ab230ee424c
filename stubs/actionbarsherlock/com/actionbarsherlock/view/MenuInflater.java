// Stand-in for ActionBarSherlock's menu inflater: inflates with the platform's.
package com.actionbarsherlock.view;

public class MenuInflater {
    private final android.view.MenuInflater inflater;

    public MenuInflater(android.view.MenuInflater inflater) { this.inflater = inflater; }

    public void inflate(int res, Menu menu) { inflater.inflate(res, menu.menu); }
}
