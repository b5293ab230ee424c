/*
 * An ImageView that lets the user pinch-zoom, double-tap zoom, drag and fling its image by editing
 * the image matrix directly. Touch events go to a ScaleGestureDetector and a GestureDetector that
 * share one GestureProcessor, whose callbacks call scale, translate, zoomTo or fling. Every matrix
 * change then passes through checkAndDisplayMatrix, which aligns or clamps the image against the
 * view and records which horizontal edge is reached. minScale is the fit-to-view scale, recomputed
 * on each image, matrix or size change, and maxScale is minScale times maxScaleCoff; both, with
 * the current scale and offset, survive state save and restore.
 */
package com.quaranex.irr.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * Lets a host take the touch-interception requests; dispatchIntercepter uses it in place of
     * getParent() when it is set.
     */
    public interface Intercepter {
        void requestDisallowInterceptTouchEvent(boolean requestDisallow);
    }

    /**
     * Fling duration in milliseconds is this times flingFriction, so the default friction of 0.2
     * gives a 1000 ms fling.
     */
    private static final int FRICTION_TIME_MULTIPLER = 5000;
    /**
     * Values of scrollEdge, the horizontal edge state found by the last bounds check; EDGE_BOTH
     * means the image is no wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector detector;

    private View.OnClickListener onClickListener;
    private ValueAnimator flinger;
    private ValueAnimator zoomer;

    /**
     * minScale is the scale at which the whole drawable fits the view and is set by defineScales;
     * maxScale is kept equal to minScale * maxScaleCoff.
     */
    private float minScale = 1f;
    private float maxScale = 1.5f;
    /**
     * Multiplier, not an absolute scale, so maxScale can be recomputed whenever minScale changes.
     */
    private float maxScaleCoff = 1.5f;

    /**
     * Milliseconds per unit of the maxScale / minScale ratio; with the default coefficient of 1.5
     * each zoom animation lasts 375 ms.
     */
    private int zoomDurationCoff = 250;
    private float flingFriction = 0.2f;

    private Interpolator zoomInterpolator = new DecelerateInterpolator(1f);
    private Interpolator flingInterpolator = new DecelerateInterpolator(2f);

    private Intercepter intercepter;

    /**
     * Scratch buffer for Matrix.getValues; onSaveInstanceState also reads the translation left in
     * it by the last read. It is null between detach and the next attach.
     */
    private float[] matrixValues = new float[9];
    private GestureProcessor processor;
    private RectF rect = new RectF();
    private int scrollEdge = EDGE_NONE;

    private boolean zoomEnabled = true;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // One processor serves both detectors, so scale and tap or scroll callbacks share the
        // view's fields.
        processor = new GestureProcessor();
        scaleDetector = new ScaleGestureDetector(getContext(), processor);
        detector = new GestureDetector(getContext(), processor);
        setScaleType(ScaleType.FIT_CENTER);
    }

    // -------------------------------------------------------------------------------
    // region GETTERS / SETTERS
    // -------------------------------------------------------------------------------

    public float getMaxScaleCoff() {
        return maxScaleCoff;
    }

    /**
     * The argument becomes the coefficient: with minScale 0.5, setMaxScale(3) gives maxScale 1.5,
     * and later image or size changes keep the ratio of 3.
     */
    public void setMaxScale(float maxScale) {
        this.maxScaleCoff = maxScale;
        this.maxScale = minScale * maxScaleCoff;
    }

    public int getZoomDurationCoff() {
        return zoomDurationCoff;
    }

    public void setZoomDurationCoff(int zoomDurationCoff) {
        this.zoomDurationCoff = zoomDurationCoff;
    }

    public float getFlingFriction() {
        return flingFriction;
    }

    public void setFlingFriction(float flingFriction) {
        this.flingFriction = flingFriction;
    }

    public Interpolator getZoomInterpolator() {
        return zoomInterpolator;
    }

    public void setZoomInterpolator(Interpolator zoomInterpolator) {
        this.zoomInterpolator = zoomInterpolator;
    }

    public Interpolator getFlingInterpolator() {
        return flingInterpolator;
    }

    public void setFlingInterpolator(Interpolator flingInterpolator) {
        this.flingInterpolator = flingInterpolator;
    }

    public Intercepter getIntercepter() {
        return intercepter;
    }

    public void setIntercepter(Intercepter intercepter) {
        this.intercepter = intercepter;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    // endregion

    // -------------------------------------------------------------------------------
    // region OVERRIDES
    // -------------------------------------------------------------------------------

    @Override
    public void setImageResource(int resId) {
        // Each image setter recomputes minScale and maxScale, because both depend on the
        // drawable's intrinsic size.
        super.setImageResource(resId);
        defineScales();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        defineScales();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        defineScales();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        defineScales();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        defineScales();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept here, so with zoom enabled clicks come only from
        // onSingleTapConfirmed and a double tap does not also click. It is also given to
        // ImageView, which handles touches only when zoom is disabled.
        this.onClickListener = l;
        super.setOnClickListener(l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring and resizing also recompute the scales, since minScale depends on the view's
        // width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        defineScales();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        defineScales();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zoom enabled both detectors see every event and the event counts as handled if
        // either consumes it; ImageView's own handling, and so its click delivery, runs only with
        // zoom disabled.
        if (zoomEnabled) {
            boolean run = false;
            run |= scaleDetector.onTouchEvent(event);
            run |= detector.onTouchEvent(event);
            return run;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState st = new SavedState(super.onSaveInstanceState());

        st.flingFriction = flingFriction;
        st.zoomDurationCoff = zoomDurationCoff;
        st.maxScale = maxScale;
        // getScale refreshes matrixValues from the current matrix, so it must run before the two
        // translation reads below.
        st.scale = getScale();
        st.x = matrixValues[Matrix.MTRANS_X];
        st.y = matrixValues[Matrix.MTRANS_Y];

        return st;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            // maxScale is restored as an absolute value; a later defineScales call sets it back to
            // minScale * maxScaleCoff.
            maxScale = ss.maxScale;
            flingFriction = ss.flingFriction;
            zoomDurationCoff = ss.zoomDurationCoff;
            // The saved absolute scale and translation replace the current matrix.
            Matrix matrix = getImageMatrix();
            matrix.setScale(ss.scale, ss.scale);
            matrix.postTranslate(ss.x, ss.y);
            // The bounds check realigns or clamps the restored offset against the current view
            // size.
            checkAndDisplayMatrix();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // processor is null only after onDetachedFromWindow; the first attach uses the objects
        // made in init.
        if (processor == null) {
            matrixValues = new float[9];
            processor = new GestureProcessor();
            scaleDetector = new ScaleGestureDetector(getContext(), processor);
            detector = new GestureDetector(getContext(), processor);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onClickListener = null;
        intercepter = null;
        // onAttachedToWindow creates these objects again if the view is attached again.
        matrixValues = null;
        scaleDetector = null;
        detector = null;
        processor = null;
        if (flinger != null) {
            flinger.cancel();
        }
        flinger = null;
        if (zoomer != null) {
            zoomer.cancel();
        }
        zoomer = null;
    }

    // endregion

    // -------------------------------------------------------------------------------
    // region OPERATIONS
    // -------------------------------------------------------------------------------

    private void scale(float scale, float focalX, float focalY) {
            // The factor is relative to the current matrix and applied around a focal point in
            // view coordinates, so 2 doubles the present scale.
            getImageMatrix().postScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
    }

    private void translate(float dx, float dy) {
        getImageMatrix().postTranslate(dx, dy);
        checkAndDisplayMatrix();
    }

    private void fling(final float velocityX, final float velocityY) {

        // The animated value falls from flingFriction to 0; each frame's offset is that value
        // times the velocity, and the image moves by the drop between frames. For a velocity of
        // 1000 px/s and friction 0.2 the offset runs from about 200 to 0, so the image travels
        // about 200 px in the fling direction.
        flinger = ValueAnimator.ofFloat(1f * flingFriction, 0f);
        flinger.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float currentX = 0;
            private float currentY = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float delta = (Float) valueAnimator.getAnimatedValue();
                float newX = delta * velocityX;
                float newY = delta * velocityY;

                // The first frame only records the start offsets. While both previous offsets are
                // zero, no step is applied.
                if (currentX != 0 || currentY != 0) {
                    // currentX - newX is positive for a positive velocity, so the image moves the
                    // way the finger flung it.
                    translate(currentX - newX, currentY - newY);
                }

                currentX = newX;
                currentY = newY;
            }

        });

        flinger.setDuration((long) (FRICTION_TIME_MULTIPLER * flingFriction));
        flinger.setInterpolator(flingInterpolator);
        flinger.start();

    }

    /**
     * Animates the absolute scale from the current value to the target; each frame divides the
     * animated value by the current scale because scale() multiplies relatively. The duration is
     * (maxScale / minScale) * zoomDurationCoff, the same for any distance, e.g. 1.5 * 250 = 375
     * ms.
     */
    private void zoomTo(final float scale, final float focalX, final float focalY) {
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (Float) valueAnimator.getAnimatedValue();
                float relativeScale = animatedValue / getScale(); //relative scale
                scale(relativeScale, focalX, focalY);
            }
        });
        animator.setDuration((long) ((maxScale / minScale) * zoomDurationCoff));
        animator.setInterpolator(zoomInterpolator);
        animator.start();
        // Kept so onDetachedFromWindow can cancel a running zoom.
        zoomer = animator;
    }

    // endregion

    // -------------------------------------------------------------------------------
    // region HELPERS
    // -------------------------------------------------------------------------------
    private void checkAndDisplayMatrix() {
        // Clamping happens before invalidate so the image is never drawn outside the allowed
        // position.
        checkMatrixBounds();
        invalidate();
    }

    private void updateMatrixRect() {
        Drawable d = getDrawable();
        if (d != null) {
            // rect becomes the drawable's bounds mapped by the current matrix into view
            // coordinates; with no drawable it keeps its previous value.
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getImageMatrix().mapRect(rect);
        }
    }

    /**
     * Along each axis, an image no larger than the view is aligned by scale type (FIT_START to top
     * or left, FIT_END to bottom or right, all others centred); a larger image has any gap at an
     * edge closed. Example: view height 1000, image height 600 with top at 50, FIT_CENTER: deltaY
     * = (1000 - 600) / 2 - 50 = 150, moving the top to 200.
     */
    private void checkMatrixBounds() {
        updateMatrixRect();
        final float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;

        final int viewHeight = getHeight();
        if (height <= viewHeight) {
            switch (getScaleType()) {
                case FIT_START:
                    deltaY = -rect.top;
                    break;
                case FIT_END:
                    deltaY = viewHeight - height - rect.top;
                    break;
                default:
                    deltaY = (viewHeight - height) / 2 - rect.top;
                    break;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        final int viewWidth = getWidth();
        if (width <= viewWidth) {
            switch (getScaleType()) {
                case FIT_START:
                    deltaX = -rect.left;
                    break;
                case FIT_END:
                    deltaX = viewWidth - width - rect.left;
                    break;
                default:
                    deltaX = (viewWidth - width) / 2 - rect.left;
                    break;
            }
            // Only the horizontal axis updates scrollEdge; vertical edges are not tracked.
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            scrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            scrollEdge = EDGE_RIGHT;
            deltaX = viewWidth - rect.right;
        } else {
            scrollEdge = EDGE_NONE;
        }

        // The correction is post-concatenated, so it applies after the scale or translation just
        // made.
        getImageMatrix().postTranslate(deltaX, deltaY);
    }

    /**
     * minScale fits the dimension with the larger drawable-to-view ratio, so the whole image
     * shows. Example: drawable 2000x1000, view 1000x1000: widthCoff 2 > heightCoff 1, so minScale
     * = 0.5 and, with coefficient 1.5, maxScale = 0.75.
     */
    private void defineScales() {
        Drawable d = getDrawable();
        if (d != null) {
            updateMatrixRect();

            final float drawableWidth = d.getIntrinsicWidth();
            final float drawableHeight = d.getIntrinsicHeight();
            final float viewWidth = getWidth();
            final float viewHeight = getHeight();

            final float widthCoff = drawableWidth / viewWidth;
            final float heightCoff = drawableHeight / viewHeight;

            if (widthCoff > heightCoff) {
                minScale = viewWidth / drawableWidth;
            } else {
                minScale = viewHeight / drawableHeight;
            }

            maxScale = minScale * maxScaleCoff;
        }
    }

    private boolean hasDrawable() {
        return getDrawable() != null;
    }

    private float getScale() {
        // Reading MSCALE_X alone is enough because this class always scales both axes by the same
        // factor.
        return getValue(getImageMatrix(), Matrix.MSCALE_X);
    }

    private float getValue(Matrix matrix, int whichValue) {
        // Overwrites the shared matrixValues buffer on every call.
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * true asks the receiver not to intercept touches; false lets it intercept again.
     */
    private void dispatchIntercepter(boolean disallow) {
        if (intercepter != null) {
            intercepter.requestDisallowInterceptTouchEvent(disallow);
        } else if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    // endregion

    // -------------------------------------------------------------------------------
    // region SAVED STATE
    // -------------------------------------------------------------------------------

    public static class SavedState extends View.BaseSavedState {
        float maxScale;
        float flingFriction;
        int zoomDurationCoff;
        float scale;
        float x;
        float y;

        @SuppressWarnings("UnusedDeclaration")
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            maxScale = in.readFloat();
            // Fields are read in the same order writeToParcel writes them; changing one order
            // without the other corrupts the restored values.
            zoomDurationCoff = in.readInt();
            flingFriction = in.readFloat();
            scale = in.readFloat();
            x = in.readFloat();
            y = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(maxScale);
            out.writeInt(zoomDurationCoff);
            out.writeFloat(flingFriction);
            out.writeFloat(scale);
            out.writeFloat(x);
            out.writeFloat(y);
        }

    }

    // endregion

    // -------------------------------------------------------------------------------
    // region GESTURE DETECTOR
    // -------------------------------------------------------------------------------

    private class GestureProcessor
            extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            if (hasDrawable()) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                float focalX = scaleGestureDetector.getFocusX();
                float focalY = scaleGestureDetector.getFocusY();

                // The pinch may go past minScale or maxScale; onScaleEnd animates back inside the
                // limits.
                scale(scaleFactor, focalX, focalY);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            // After a pinch the scale snaps back to the nearest limit, zooming about the gesture's
            // last focus point.
            if (getScale() < minScale) {
                zoomTo(minScale, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            } else if (getScale() > maxScale) {
                zoomTo(
                        maxScale,
                        scaleGestureDetector.getFocusX(),
                        scaleGestureDetector.getFocusY());
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles: above minScale it zooms out to fit, otherwise it zooms in to
            // maxScale around the tap point.
            if (getScale() > minScale) {
                zoomTo(minScale, e.getX(), e.getY());
            } else {
                zoomTo(maxScale, e.getX(), e.getY());
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous position minus the current one, so they are
            // negated to move the image with the finger.
            translate(-distanceX, -distanceY); // scrolling actually drag

            // True for every state except EDGE_NONE, so once the image reaches a horizontal edge,
            // or is no wider than the view, the parent may take over the gesture.
            if (scrollEdge == EDGE_BOTH
                    || ((scrollEdge == EDGE_LEFT || scrollEdge == EDGE_RIGHT))) {
                dispatchIntercepter(false);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            fling(velocityX, velocityY);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Clicks come only after the detector rules out a double tap, so a double tap zooms
            // without clicking.
            if (onClickListener != null) {
                onClickListener.onClick(PhotoView.this);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling so the image stays under the finger.
            if (flinger != null) {
                flinger.cancel();
            }

            // Every gesture starts by blocking parent interception; onScroll lifts it when the
            // image is at an edge.
            dispatchIntercepter(true);

            return super.onDown(e);
        }

    }

    // endregion

}
