/*
 * A Button that styles itself from the AppButtonView attributes. A scheme value picks the text
 * colour, the resting background and a touch listener that swaps in a pressed background. A size
 * value picks the vertical padding. The four backgrounds are static Drawables, loaded once from
 * the first button's resources and shared by every instance. Compound drawables are wrapped in
 * full-level ScaleDrawables before Button receives them.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.util.TypefaceUtil;
import com.quaranex.irr.android.util.ViewUtil;

public class AppButton extends Button
{
    /**
     * These four are loaded together on first construction, so the null check on background stands
     * for all of them.
     */
    private static Drawable background;
    private static Drawable backgroundLight;
    private static Drawable backgroundGray;
    private static Drawable backgroundWhite;

    public AppButton(Context context)
    {
        this(context, null, 0);
    }

    public AppButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * defStyleRes is ignored; this simply delegates to the three-argument constructor.
     */
    public AppButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        this(context, attrs, defStyle);
    }

    public AppButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Index 1 is read as size and index 0 as scheme, and each defaults to 0 when the attribute
        // is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppButtonView);
        final int size = a.getInt(1, 0);
        int scheme = a.getInt(0, 0);

        if (AppButton.background == null) {
            Resources res = context.getResources();

            background = res.getDrawable(2130837663);
            backgroundLight = res.getDrawable(2130837662);
            backgroundGray = res.getDrawable(2130837660);
            backgroundWhite = res.getDrawable(2130837665);
        }

        // Scheme 0 gives white text on background and scheme 1 black text on backgroundWhite. Any
        // other value keeps Button's own background, text colour and touch handling.
        if (scheme == 0) {
            this.setTextColor(0xffffffff);
            setBackgroundDrawable(background);
            setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // ACTION_DOWN shows the lighter background and UP or CANCEL restores the
                    // normal one; other actions such as MOVE leave the background unchanged.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundDrawable(backgroundLight);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            v.setBackgroundDrawable(background);
                            break;
                    }
                    // Padding is reapplied after every swap because setting a background drawable
                    // can replace the view's padding with the drawable's own padding.
                    setPaddings(size);
                    // Returning false leaves the event unconsumed, so normal click handling still
                    // runs.
                    return false;
                }
            });
        } else if (scheme == 1) {
            this.setTextColor(0xff000000);
            setBackgroundDrawable(backgroundWhite);
            setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Same pattern as scheme 0: the background is gray while pressed and white
                    // again on release or cancel.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundDrawable(backgroundGray);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            v.setBackgroundDrawable(backgroundWhite);
                            break;
                    }
                    setPaddings(size);
                    return false;
                }
            });
        }

        // Set after the scheme branch so it applies to every scheme; setAllCaps(false) keeps the
        // text's own letter case.
        setTypeface(TypefaceUtil.shared().black(context));

        setAllCaps(false);
        setGravity(Gravity.CENTER);

        // The initial padding must come after setBackgroundDrawable above, which could otherwise
        // overwrite it.
        setPaddings(size);

        // Recycling can come last because size and scheme were already copied into locals, and the
        // touch listeners capture size, not the array.
        a.recycle();

    }

    /**
     * Wraps every non-null drawable in a ScaleDrawable. The level is set to 10000 so the drawable
     * draws at full size, because a ScaleDrawable at level 0 draws nothing. The bounds are copied
     * before wrapping, as the wrapper gives the drawable its own empty bounds.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, final Drawable bottom)
    {
        if (left != null) {
            // A drawable that is already a ScaleDrawable is only given the full level, so passing
            // this method's own output back in does not nest wrappers.
            if (!(left instanceof ScaleDrawable)) {
                Rect bounds = left.copyBounds();
                left = new ScaleDrawable(left, Gravity.CENTER, 1f, 1f);
                left.setBounds(bounds);
            }
            left.setLevel(10000);
        }
        if (top != null) {
            if (!(top instanceof ScaleDrawable)) {
                Rect bounds = top.copyBounds();
                top = new ScaleDrawable(top, Gravity.CENTER, 1f, 1f);
                top.setBounds(bounds);
            }
            top.setLevel(10000);
        }
        if (right != null) {
            if (!(right instanceof ScaleDrawable)) {
                Rect bounds = right.copyBounds();
                right = new ScaleDrawable(right, Gravity.CENTER, 1f, 1f);
                right.setBounds(bounds);
            }
            right.setLevel(10000);
        }
        if (bottom != null) {
            if (!(bottom instanceof ScaleDrawable)) {
                Rect bounds = bottom.copyBounds();
                // bottom is final and cannot be reassigned, so the wrapper goes into a new local
                // and the superclass is called here with it directly.
                Drawable b = new ScaleDrawable(bottom, Gravity.CENTER, 1f, 1f);
                b.setLevel(10000);
                b.setBounds(bounds);
                super.setCompoundDrawables(left, top, right, b);
                return;
            }

            bottom.setLevel(10000);
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * The first and third arguments stay 24; the second and fourth are 12 for size 0 and 20 for
     * any other size.
     */
    private void setPaddings(int size)
    {
        if (size == 0) {
            ViewUtil.setPadding(this, 24, 12, 24, 12);
        } else {
            ViewUtil.setPadding(this, 24, 20, 24, 20);
        }

    }
}
