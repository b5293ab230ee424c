/*
 * Pager over local image files that can also drop one image by position.
 */
package com.quaranex.irr.android.data.adapters.image;

import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

/**
 * One ImageView page per local image file.
 */
public class FileImagePagerAdapter extends ImagePagerAdapter<File>
{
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
    protected void show(ImageView page, File image)
    {
        page.setImageURI(Uri.fromFile(image));
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager rebuild every page after a change, so after removeImage
        // the pages behind the removed one show their new images, not the old ones.
        return POSITION_NONE;
    }
}
