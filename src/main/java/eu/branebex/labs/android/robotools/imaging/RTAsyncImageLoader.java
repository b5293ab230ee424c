package eu.branebex.labs.android.robotools.imaging;

import android.widget.ImageView;

/**
 * Image loading into ImageViews; callers hear through ImageLoadListener when an image is shown.
 */
public class RTAsyncImageLoader
{
    public interface ImageLoadListener
    {
        void onImageLoaded(ImageView imageView);
    }
}
