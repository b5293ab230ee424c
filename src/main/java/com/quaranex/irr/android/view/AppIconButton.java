/*
 * A FrameLayout button built from an inflated layout: a text view, optional left and right icons,
 * and a transparent Button that takes clicks and touches. The constructor inflates the layout and
 * binds the children, then loads four static background drawables on first use. It then reads
 * styled attributes to show the icons, pick one of two colour schemes with a pressed-state
 * background swap, set the font and centring, and choose the vertical padding. setText and
 * setOnClickListener forward to bound children, so they work only after the constructor has bound
 * them.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.util.TypefaceUtil;
import com.quaranex.irr.android.util.ViewUtil;

public class AppIconButton extends FrameLayout {

    @BindView(R.id.text)
    AppTextView textView;
    @BindView(R.id.transparent_button)
    Button transparentButton;
    @BindView(R.id.left_icon)
    ImageView leftIcon;
    @BindView(R.id.right_icon)
    ImageView rightIcon;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.content)
    LinearLayout content;

    /**
     * These are static, so they are loaded once, when background is still null, and every instance
     * shares the same Drawable objects from then on.
     */
    private static Drawable background, backgroundWhite, backgroundLight, backgroundGray;

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Clicks are registered on the transparent button, not on this FrameLayout; the scheme touch
     * listener on that button returns false, so this listener still fires.
     */
    public void setOnClickListener(OnClickListener listener) {
        transparentButton.setOnClickListener(listener);
    }

    public AppIconButton(Context context) {
        this(context, null);
    }

    public AppIconButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppIconButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("deprecation")
    public AppIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before ButterKnife.bind, which looks up the six annotated fields by
        // id in the inflated children.
        inflate(getContext(), 2130968672, this);
        ButterKnife.bind(this);

        this.setPadding(0, 0, 0, 0);

        // get resources
        if(background == null) {
            Resources res = context.getResources();
            background = res.getDrawable(2130837663);
            backgroundLight = res.getDrawable(2130837662);
            backgroundGray = res.getDrawable(2130837660);
            backgroundWhite = res.getDrawable(2130837665);
        }

        // get customizable params
        TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.AppButtonView);
        // Attributes are read by index in AppButtonView: 1 is size, 0 the colour scheme, 2 and 3
        // the icon resources. Each defaults to 0, which means small padding, the first scheme and
        // no icon.
        int size = customAttrs.getInt(1, 0);
        int colorScheme = customAttrs.getInt(0, 0);

        int leftIconResource = customAttrs.getResourceId(2, 0);
        int rightIconResource = customAttrs.getResourceId(3, 0);

        // A resource id of 0 means the attribute was not set, so the icon keeps the visibility
        // given by the layout.
        if(leftIconResource > 0) {
            leftIcon.setImageDrawable(getResources().getDrawable(leftIconResource));
            leftIcon.setVisibility(VISIBLE);
        }

        if(rightIconResource > 0) {
            rightIcon.setImageDrawable(getResources().getDrawable(rightIconResource));
            rightIcon.setVisibility(VISIBLE);
        }

        // Scheme 0 uses white text on background and swaps to backgroundLight while pressed;
        // scheme 1 uses black text on backgroundWhite and swaps to backgroundGray. Any other value
        // sets no text colour, no background and no touch listener.
        if(colorScheme == 0) {
            textView.setTextColor(Color.WHITE);
            setBackgroundDrawable(background);

            // add listener for click animation
            transparentButton.setOnTouchListener(new OnTouchListener() {
                @SuppressWarnings("deprecation")
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setBackgroundDrawable(backgroundLight);
                            break;
                        // CANCEL shares the UP branch, so the normal background comes back even
                        // when the gesture is cancelled instead of released.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            setBackgroundDrawable(background);
                            break;
                    }

                    // return false so original listeners still fire
                    return false;
                }
            });

        } else if(colorScheme == 1) {
            textView.setTextColor(Color.BLACK);
            setBackgroundDrawable(backgroundWhite);

            // add listener for click animation
            transparentButton.setOnTouchListener(new OnTouchListener() {
                @SuppressWarnings("deprecation")
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            setBackgroundDrawable(backgroundGray);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            setBackgroundDrawable(backgroundWhite);
                            break;
                    }

                    // return false so original listeners still fire
                    return false;
                }
            });
        }
        // The typeface, gravity and padding below apply whatever the colour scheme.
        Typeface tf = TypefaceUtil.shared().black(context);

        textView.setTypeface(tf);
        textView.setAllCaps(false);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // A size of 0 gives the content row 24 horizontal and 3 vertical padding; any other value
        // gives 24 and 10, in the units ViewUtil.setPadding uses.
        if(size == 0) {
            ViewUtil.setPadding(content, 24, 3, 24, 3);
        } else {
            ViewUtil.setPadding(content, 24, 10, 24, 10);
        }

        // Recycling hands the TypedArray back for reuse, so it comes after the last read from it.
        customAttrs.recycle();
    }

}
