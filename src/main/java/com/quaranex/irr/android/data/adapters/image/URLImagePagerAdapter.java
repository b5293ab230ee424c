/*
 * Image pages loaded by URL through App.loadImage; each page forwards a click to an optional
 * listener, passing its ImageView and URL.
 */
package com.quaranex.irr.android.data.adapters.image;

import android.view.View;
import android.widget.ImageView;

import com.quaranex.irr.android.App;

/**
 * One ImageView page per image URL; a click on a page goes to the listener.
 */
public class URLImagePagerAdapter extends ImagePagerAdapter<String>
{
    public interface URLImagePagerAdapterEventListener
    {
        void onImageClick(ImageView imageView, String imageUrl);
    }

    private URLImagePagerAdapterEventListener urlImagePagerAdapterEventListener;

    public void setUrlImagePagerAdapterEventListener(URLImagePagerAdapterEventListener listener)
    {
        this.urlImagePagerAdapterEventListener = listener;
    }

    @Override
    protected void show(final ImageView page, final String url)
    {
        App.loadImage(url, page);
        page.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The listener is read at click time, so one set after the pages exist still gets
                // clicks, and with none set clicks are ignored.
                if (urlImagePagerAdapterEventListener != null) urlImagePagerAdapterEventListener.onImageClick(page, url);
            }
        });
    }
}
