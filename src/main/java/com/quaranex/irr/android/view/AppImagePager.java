/*
 * A ViewPager that, unless freeform, sizes itself at a height-to-width ratio taken from its first
 * image. For a non-empty ImagePagerAdapter, setAdapter uses the first item's bitmap at once or
 * loads its URL with Picasso. Either way setAspectRatioWithBitmap clamps the ratio and requests a
 * new layout, and onMeasure then derives an exact height from the width. In freeform mode the
 * normal ViewPager measuring is used.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.adapter.ImagePagerAdapter;

public class AppImagePager extends ViewPager {

    private Context context;
    /**
     * Height divided by width; it stays at 9/16 until a first image replaces it.
     */
    private float aspectRatio = 9.f / 16f;
    private boolean freeform = false;
    /**
     * Picasso holds a Target only weakly, so this field keeps the anonymous target reachable while
     * it loads; only the latest one is kept.
     */
    private Target firstImageTarget;

    public AppImagePager(Context context) {
        this(context, null);
    }

    public AppImagePager(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public AppImagePager(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        context = _context;

        TypedArray customAttrs = _context.obtainStyledAttributes(attrs, R.styleable.AppImagePagerView);
        freeform  = customAttrs.getBoolean(0, false);
        customAttrs.recycle();
    }

    public void setFreeform(boolean _freeform) {
        freeform = _freeform;
    }

    public void setAdapter(PagerAdapter _adapter) {
        // Any adapter that is not an ImagePagerAdapter fails this cast.
        ImagePagerAdapter adapter = (ImagePagerAdapter) _adapter;
        if(adapter.getCount() > 0 && !freeform) {
            final ImagePagerAdapter.ImageItem firstImage = adapter.getItem(0);
            if(firstImage.isBitmap()) {
                setAspectRatioWithBitmap(firstImage.getBitmap());
            } else {
                String firstImagePath = firstImage.getImageUrl();
                // A null or empty URL starts no load, so the current ratio stays in place.
                if (firstImagePath != null && !firstImagePath.equals("")) {
                    Picasso.with(context)
                            .load(firstImage.getImageUrl())
                            .into(firstImageTarget = new Target() {

                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    setAspectRatioWithBitmap(bitmap);
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {}

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {}
                            });
                }
            }
        }
        super.setAdapter(adapter);
    }


    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(freeform) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a 1080 px wide spec with the ratio 0.5625 gives round(607.5) = 608 px of
            // height, and both sizes are then forced to EXACTLY.
            int height = Math.round(width * aspectRatio);

            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
            return;
        }
	}

    private void setAspectRatioWithBitmap(Bitmap bitmap) {
        // aspect ratio of the bitmap, kept between 0.5 and 1
        float newAspect = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        // Example: a 1000 by 1500 bitmap gives 1.5, which is capped to 1 (square); a 1600 by 400
        // bitmap gives 0.25, which is raised to 0.5.
        newAspect = Math.min(1, newAspect);
        newAspect = Math.max(0.5f, newAspect);
        aspectRatio = newAspect;
        // requestLayout makes onMeasure run again with the new ratio; when this is called from the
        // Picasso callback, the adapter has already been set.
        requestLayout();
    }
}
