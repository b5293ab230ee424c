/*
 * A container that holds exactly two children, a button and a progress indicator, and shows one of
 * them at a time. On attach it takes the first child as the button and the second as the progress,
 * throwing otherwise. Measuring gives the button the container's own specs and the progress a
 * square bound from the current height; layout puts the button at the top-left corner and centres
 * the progress. showProgress and showButton swap their visibility.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ProgressButton extends ViewGroup {

    private View mButton;
    private View mProgress;

    public ProgressButton(Context context) {
        super(context);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View button() {
        return mButton;
    }

    @Override
    protected void onAttachedToWindow() {
        // Child order matters: index 0 is the button and index 1 the progress.
        if (getChildCount() != 2) {
            throw new IllegalStateException("ProgressButton should has only 2 children");
        }
        mButton = getChildAt(0);
        mProgress = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mButton.measure(widthMeasureSpec, heightMeasureSpec);

        // getHeight is the height from the previous layout, not the one being measured, and bounds
        // both sides of the progress.
        final int progressMeasureSpec = MeasureSpec.makeMeasureSpec(
                getHeight(), MeasureSpec.AT_MOST);
        measureChild(mProgress, progressMeasureSpec, progressMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 2) {
            throw new IllegalStateException("ProgressButton should has only 2 children");
        }

        // Layout button at top
        mButton.layout(
                0,
                0,
                mButton.getMeasuredWidth(),
                mButton.getMeasuredHeight());
        // Layout progress at center
        final int x = getMeasuredWidth() / 2 - mProgress.getMeasuredWidth() / 2;
        final int y = getMeasuredHeight() / 2 - mProgress.getMeasuredHeight() / 2;
        mProgress.layout(
                x,
                y,
                x + mProgress.getMeasuredWidth(),
                y + mProgress.getMeasuredHeight());
    }

    public void showProgress() {
        // GONE, not INVISIBLE, so the hidden child takes no space.
        mProgress.setVisibility(VISIBLE);
        mButton.setVisibility(GONE);
    }

    public void showButton() {
        mProgress.setVisibility(GONE);
        mButton.setVisibility(VISIBLE);
    }

}
