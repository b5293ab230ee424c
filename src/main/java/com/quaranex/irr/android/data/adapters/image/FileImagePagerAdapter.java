package com.quaranex.irr.android.data.adapters.image;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One ImageView page per local image file.
 */
public class FileImagePagerAdapter extends PagerAdapter
{
    private final List<File> images = new ArrayList<>();

    public void addImage(File f)
    {
        images.add(f);
        notifyDataSetChanged();
    }

    public void removeImage(int position)
    {
        images.remove(position);
        notifyDataSetChanged();
    }

    public List<File> getImages()
    {
        return images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final ImageView image = new ImageView(container.getContext());
        image.setImageURI(Uri.fromFile(images.get(position)));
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
        return images.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
