/*
 * Loads one photo into a zoomable PhotoView through Universal Image Loader, from the URL passed in
 * its arguments. A progress view shows until the photo arrives, or an error message shows if
 * loading fails. The loaded bitmap is kept in mData, so when the view is recreated,
 * onActivityCreated redraws from it instead of loading again. The PhotoView can ask the enclosing
 * pager to stop intercepting touches, so pan and zoom gestures are not taken as page swipes.
 */
package com.quaranex.irr.android.screen.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.util.IRRCallback;
import com.quaranex.irr.android.view.PhotoView;

import eu.branebex.labs.android.robotools.app.Fragment;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;

/**
 * Display a photo from server
 */
@InjectContent(R.layout.fragment_photo)
public class PhotoFragment extends Fragment {

    private static final String EXTRA_URL = "extra_url";

    @InjectView(R.id.progress)
    private View mProgress;

    @InjectView(R.id.photo)
    private PhotoView mPhotoView;

    @InjectView(R.id.status)
    private TextView mStatus;
    /**
     * Null until the first load completes; it also marks that a photo is already on screen.
     */
    private Bitmap mData;
    private String mUrl;
    private ViewGroup mInterceptor;

    /**
     * The URL goes in the arguments bundle so it is restored when the system recreates the
     * fragment.
     */
    public static PhotoFragment newInstance(String image) {

        PhotoFragment result = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, image);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString(EXTRA_URL);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on the host layout having a ViewGroup with id pager, which PhotoActivity
        // provides.
        mInterceptor = (ViewGroup) getActivity().findViewById(R.id.pager);
        mPhotoView.setIntercepter(new PhotoView.Intercepter() {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean value) {
                mInterceptor.requestDisallowInterceptTouchEvent(value);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the view, so the listener no longer holds the pager once the view
        // is destroyed.
        mInterceptor = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mData == null) {
            obtainData();
        } else {
            invalidate();
        }
    }

    private void obtainData() {

        ImageLoader.getInstance().displayImage(mUrl, mPhotoView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Progress and disabled zoom apply only to a first load; when a bitmap is already
                // shown, the old photo stays interactive.
                if (mData == null) {
                    mProgress.setVisibility(View.VISIBLE);
                    mPhotoView.setZoomEnabled(false);
                }

                if (mStatus != null) {
                    mStatus.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                // The error message only replaces an empty screen; a failure while a photo is
                // already shown is not reported.
                if (mData == null && mStatus != null) {
                    mStatus.setVisibility(View.VISIBLE);
                    mStatus.setText(IRRCallback.makeText(failReason.getCause()));
                }

                if (mProgress != null) {
                    mProgress.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Keeps the bitmap for later recreation of the view before updating the views.
                mData = loadedImage;
                invalidate();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void invalidate() {
        // Skips the update while the injected views are absent.
        if (mProgress != null && mPhotoView != null) {
            mProgress.setVisibility(View.INVISIBLE);
            mPhotoView.setImageBitmap(mData);
            mPhotoView.setZoomEnabled(true);
        }
    }
}
