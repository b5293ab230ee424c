package com.quaranex.irr.android.screen.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import eu.branebex.labs.android.robotools.app.Activity;

/**
 * An Activity whose content sits beside a SlidingMenu holding the behind view.
 */
public class SlidingMenuActivity extends Activity {

    private SlidingMenu mSlidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /**
     * Puts the layout in the menu and moves the content view into the menu beside it.
     */
    public void setBehindContentView(int layoutId) {
        View content = findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeView(content);
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutId, mSlidingMenu, false));
        mSlidingMenu.setContent(content);
        parent.addView(mSlidingMenu, index, params);
    }
}
