/*
 * Wraps an AppImagePager with a row of small dot images that track the selected page. The
 * constructor inflates and binds the pager and the dot row, passes the freeform attribute on to
 * the pager, and installs a page-change listener with no inner listener. setAdapter rebuilds the
 * dots when the page count changes and highlights the first one. The installed listener moves the
 * highlight on each page selection and forwards every event to the caller's listener. dots,
 * dotCount and selectedDot are the state these paths share.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AppImageDotPager extends FrameLayout {

    @BindView(R.id.image_pager)
    AppImagePager imagePager;
    @BindView(R.id.dots_container)
    LinearLayout dotsLayout;

    private Context context;

    /**
     * Both drawables are loaded from the application context through App.shared() when each
     * instance initialises, and every dot of this pager uses the same two Drawable objects.
     */
    private final Drawable unselectedDrawable = App.shared().getApplicationContext().getResources().getDrawable(2130837656);
    private final Drawable selectedDrawable = App.shared().getApplicationContext().getResources().getDrawable(2130837655);

    private int dotCount = 0;
    private int selectedDot = 0;
    private List<ImageView> dots = new ArrayList<>();

    private ViewPager.OnPageChangeListener listener;
    private ViewPager.OnPageChangeListener innerListener;

    public AppImageDotPager(Context context) {
        this(context, null);
    }

    public AppImageDotPager(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public AppImageDotPager(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        context = _context;

        inflate(getContext(), 2130968673, this);
        ButterKnife.bind(this);

        TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.AppImagePagerView);
        boolean freeform  = customAttrs.getBoolean(0, false);
        customAttrs.recycle();

        imagePager.setFreeform(freeform);
        // Passing null attaches the dot-tracking listener from the start, even if a caller never
        // sets one.
        setOnPageChangeListener(null);
    }

    public void setOffscreenPageLimit(int limit) {
        imagePager.setOffscreenPageLimit(limit);
    }

    /**
     * Each call builds a new wrapper, removes the previous wrapper from the pager and adds the new
     * one, so only one wrapper stays registered. The wrapper reads innerListener when an event
     * arrives, so passing null keeps dot tracking but stops forwarding.
     */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener _innerListener) {
        ViewPager.OnPageChangeListener newListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(innerListener != null) {
                    innerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectDot(position);

                if(innerListener != null) {
                    innerListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(innerListener != null) {
                    innerListener.onPageScrollStateChanged(state);
                }
            }
        };

        if(listener != null) {
            imagePager.removeOnPageChangeListener(listener);
        }

        innerListener = _innerListener;
        listener = newListener;
        imagePager.addOnPageChangeListener(listener);
    }

    public void setAdapter(PagerAdapter adapter)  {
        int newCount = adapter.getCount();
        // Dots are rebuilt only when the page count changes; with the same count the old views
        // stay and only the selection is reset below. Example: going from 3 pages to 1 clears the
        // row and leaves dots empty, so no dots show.
        if(dotCount != newCount) {
            dotCount = newCount;

            dotsLayout.removeAllViews();
            dots = new ArrayList<>();
            selectedDot = 0;

            // only if more than one item
            if(dotCount > 1) {
                for(int i=0;i<dotCount; i++) {
                    ImageView imageView = new ImageView(context);
                    // Each dot is 6 by 6 with a margin of 1 on each side, all passed through
                    // ViewUtil.dp2px. So each dot takes 8 converted units of the row.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtil.dp2px(6), ViewUtil.dp2px(6));
                    lp.setMargins(ViewUtil.dp2px(1), 0, ViewUtil.dp2px(1), 0);
                    imageView.setImageDrawable(unselectedDrawable);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(lp);

                    dotsLayout.addView(imageView);
                    dots.add(imageView);
                }
            }
        }

        // This runs for any count above one, so a new adapter with the same number of pages still
        // starts with the first dot highlighted.
        if(dotCount > 1) {
            selectDot(0);
        }

        imagePager.setAdapter(adapter);
    }

    private void selectDot(int position) {
        // An empty list means zero or one page, and then selection does nothing; otherwise
        // position must be a valid dot index. Example: moving from page 0 to page 2 resets dot 0
        // to unselectedDrawable, highlights dot 2 and records 2.
        if(dots.size() > 0) {
            dots.get(selectedDot).setImageDrawable(unselectedDrawable);
            dots.get(position).setImageDrawable(selectedDrawable);
            selectedDot = position;
        }
    }

}
