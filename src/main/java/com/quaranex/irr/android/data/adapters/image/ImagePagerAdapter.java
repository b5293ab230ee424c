/*
 * Holds a list of images and builds one ImageView per position, handing that position's image to
 * the subclass's show. addImage and clearImages each notify the pager after changing the list.
 */
package com.quaranex.irr.android.data.adapters.image;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One ImageView page per image; the subclass shows an image in its page.
 */
public abstract class ImagePagerAdapter<T> extends PagerAdapter
{
    /**
     * Protected so subclasses can read and change it; they must call notifyDataSetChanged after a
     * change, as the methods here do.
     */
    protected final List<T> images = new ArrayList<>();

    public void addImage(T image)
    {
        images.add(image);
        notifyDataSetChanged();
    }

    public void clearImages()
    {
        images.clear();
        notifyDataSetChanged();
    }

    protected abstract void show(ImageView page, T image);

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final ImageView page = new ImageView(container.getContext());
        show(page, images.get(position));
        container.addView(page);
        // The ImageView is both the page and the key object that isViewFromObject and destroyItem
        // receive.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view)
    {
        container.removeView((View) view);
    }

    @Override
    public int getCount()
    {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
