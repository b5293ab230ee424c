/*
 * Shows a read-only, swipeable set of images loaded from URLs, with a circle indicator under the
 * pager. Callers add URLs one at a time or clear them all, and the adapter reports taps back to
 * this view. A tap goes to the registered listener if there is one. Otherwise the image opens full
 * size in a separate activity, which uses a cached local copy of the file over the remote URL when
 * one is available.
 */
package com.quaranex.irr.android.widget.view.pagers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.adapters.image.URLImagePagerAdapter;
import com.quaranex.irr.android.screen.ImageViewActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;

public class ImagePager extends FrameLayout implements URLImagePagerAdapter.URLImagePagerAdapterEventListener
{
    private ViewPager pager;
    private CirclePageIndicator indicator;

    private URLImagePagerAdapter adapter = new URLImagePagerAdapter();

    private ImagePagerEventListener imagePagerEventListener;

    public ImagePagerEventListener getImagePagerEventListener()
    {
        return imagePagerEventListener;
    }

    public void setImagePagerEventListener(final ImagePagerEventListener imagePagerEventListener)
    {
        this.imagePagerEventListener = imagePagerEventListener;
    }

    public ImagePager(Context context)
    {
        super(context);
        initUI();
    }

    public ImagePager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI();
    }

    public ImagePager(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initUI();
    }

    private void initUI()
    {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.irr_view_imagepager, this, true);

        pager = (ViewPager) findViewById(R.id.image_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.image_pager_indicator);

        pager.setAdapter(adapter);
        indicator.setViewPager(pager);

        // Keeps two pages built on each side of the current one, so nearby images are already
        // loaded when the user swipes to them.
        pager.setOffscreenPageLimit(2);
        // Registers this view for the adapter's tap callbacks, which arrive in onImageClick.
        adapter.setUrlImagePagerAdapterEventListener(this);
    }

    public void addImage(final String imageUrl)
    {
        adapter.addImage(imageUrl);
        // Refreshes the dots for the new count and marks page 0 as selected, whatever page the
        // pager itself shows.
        indicator.notifyDataSetChanged();
        indicator.onPageSelected(0);
    }

    public void clearImages()
    {
        adapter.clearImages();
        // Setting the adapter again drops the pages already built; later adds keep theirs.
        pager.setAdapter(adapter);
        indicator.notifyDataSetChanged();
    }

    public int getCount()
    {
        return adapter.getCount();
    }

    @Override public void onImageClick(final ImageView imageView, final String imageUrl)
    {
        // A listener replaces the default full-size view; the default is not also run.
        if (imagePagerEventListener != null)
        {
            imagePagerEventListener.onImagePagerItemClicked(imageView, imageUrl);
        } else
        {
            openFullsizeImage(imageUrl);
        }
    }

    public void openFullsizeImage(String url)
    {
        File img = App.getCachedImage(url);
        String imgUrl = url;
        // The cached copy is used only if it exists and is non-empty, so a missing or zero-length
        // cache file falls back to the original URL.
        if (img != null && img.exists() && img.length() > 0)
        {
            imgUrl = Uri.fromFile(img).toString();
        }

        // NEW_TASK lets the activity start from a context that may not be an Activity. The chosen
        // URL or file URI goes in the "url" extra.
        App.getContext().startActivity(new Intent(App.getContext(), ImageViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("url", imgUrl));
    }

    public interface ImagePagerEventListener
    {
        void onImagePagerItemClicked(final ImageView image, final String imageUrl);
    }

}
