// Stand-in for ActionBarSherlock's menu: wraps the platform menu.
package com.actionbarsherlock.view;

public class Menu {
    final android.view.Menu menu;

    public Menu(android.view.Menu menu) { this.menu = menu; }
}
