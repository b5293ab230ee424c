package com.quaranex.irr.android.data.adapters.image;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaranex.irr.android.App;

import java.util.ArrayList;
import java.util.List;

/**
 * One ImageView page per image URL; a click on a page goes to the listener.
 */
public class URLImagePagerAdapter extends PagerAdapter
{
    public interface URLImagePagerAdapterEventListener
    {
        void onImageClick(ImageView imageView, String imageUrl);
    }

    private final List<String> urls = new ArrayList<>();
    private URLImagePagerAdapterEventListener urlImagePagerAdapterEventListener;

    public void setUrlImagePagerAdapterEventListener(URLImagePagerAdapterEventListener listener)
    {
        this.urlImagePagerAdapterEventListener = listener;
    }

    public void addImage(String url)
    {
        urls.add(url);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final ImageView image = new ImageView(container.getContext());
        final String url = urls.get(position);
        App.loadImage(url, image);
        image.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if (urlImagePagerAdapterEventListener != null) urlImagePagerAdapterEventListener.onImageClick(image, url);
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view)
    {
        container.removeView((View) view);
    }

    @Override
    public int getCount()
    {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
