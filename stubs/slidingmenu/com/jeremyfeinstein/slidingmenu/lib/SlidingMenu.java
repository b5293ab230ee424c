// Stand-in for the SlidingMenu library: the menu shows beside the content while open, no sliding.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {

    public static final int LEFT = 0, TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private View mMenu;
    private int mBehindWidth = LayoutParams.WRAP_CONTENT;
    private CanvasTransformer mTransformer;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMenu(View menu) {
        mMenu = menu;
        menu.setVisibility(GONE);
        addView(menu, 0, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View content) {
        android.content.res.TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        content.setBackground(a.getDrawable(0)); // the window's background over the menu's
        a.recycle();
        addView(content, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setBehindWidth(int width) {
        mBehindWidth = width;
        if (mMenu != null) mMenu.getLayoutParams().width = width;
    }

    public void setBehindCanvasTransformer(CanvasTransformer t) {
        mTransformer = t;
    }

    public boolean isMenuShowing() {
        return mMenu != null && mMenu.getVisibility() == VISIBLE;
    }

    public void toggle() {
        if (mMenu != null) mMenu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
    }

    public void showContent() {
        if (mMenu != null) mMenu.setVisibility(GONE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Passes 1 whenever the menu shows; the library passes the fraction open while sliding.
        if (mTransformer != null && isMenuShowing()) mTransformer.transformCanvas(canvas, 1f);
        super.dispatchDraw(canvas);
    }

    /**
     * Ignored, as are the setters below; the library applies each.
     */
    public void setTouchModeAbove(int mode) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setMode(int mode) {
    }
}
