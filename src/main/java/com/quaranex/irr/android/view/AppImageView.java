/*
 * An ImageView whose measured height can follow its drawable's width-to-height ratio. The
 * constructor reads four AppImageView attributes. When keepAspectRatio is set, onMeasure keeps the
 * given width and computes the height from the drawable's intrinsic size, clamped to optional
 * limits. When the drawable has no intrinsic width it uses the default ratio instead. Without
 * keepAspectRatio, both sizes come straight from the measure specs.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quaranex.irr.android.R;

public class AppImageView extends ImageView {

    // keep the aspect ratio of the default bitmap
    private boolean keepAspectRatio;

    // limits to keep the aspect ratio of any bitmap within certain bounds
    private float minAspectRatio, maxAspectRatio;

    // default aspect ratio if the drawable has no intrinsic width
    private float defaultAspectRatio;

    public AppImageView(Context context) {
        this(context, null, 0);
    }

    public AppImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // get xml attributes
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AppImageView);
        keepAspectRatio = array.getBoolean(0, false);
        // A limit of 0 means no limit, because onMeasure applies only limits above zero; all
        // ratios here are width over height.
        minAspectRatio = array.getFloat(1, 0);
        maxAspectRatio = array.getFloat(2, 0);
        defaultAspectRatio = array.getFloat(3, 16.f / 9f);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if(keepAspectRatio) {
            Drawable drawable = getDrawable();

            if(drawable == null) {
                // With no drawable the view collapses to zero height.
                height = 0;
            } else {
                int imgH = drawable.getIntrinsicHeight();
                int imgW = drawable.getIntrinsicWidth();

                // getIntrinsicWidth returns -1 for a drawable with no intrinsic size, such as a
                // plain colour, and that case takes the default ratio. Example: a 1200 by 600
                // image in a 720-wide view gives a ratio of 2 and a height of 360; with
                // maxAspectRatio 1.5 the height becomes 480.
                if (imgW > -1) {
                    float aspectRatio = (float) imgW / (float) imgH;

                    if(minAspectRatio > 0) {
                        aspectRatio = Math.max(aspectRatio, minAspectRatio);
                    }

                    if(maxAspectRatio > 0) {
                        aspectRatio = Math.min(aspectRatio, maxAspectRatio);
                    }

                    height = (int) ((float) width / aspectRatio);
                } else {
                    height = (int) ((float) width / defaultAspectRatio);
                }

            }
        }

        setMeasuredDimension(width, height);
    }
}
