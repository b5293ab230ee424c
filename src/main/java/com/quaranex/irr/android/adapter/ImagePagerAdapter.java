/*
 * Feeds a ViewPager with full-page images. Each page inflates one of two layouts, chosen by
 * freeform, adds it to the container, and returns the layout itself as the page key, which
 * isViewFromObject matches by identity. Each ImageItem comes from a drawable resource (decoded to
 * the page size when known), a Bitmap, or a URL that Picasso loads with placeholder and error
 * images. One public constructor maps advert images to their mobile URLs; the other takes ready
 * items and the layout choice.
 */
package com.quaranex.irr.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementShortModel;
import com.quaranex.irr.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<ImageItem> images;
    private boolean freeform = false;

    /**
     * Target size for decoding resources. It starts at 0, and then instantiateItem falls back to
     * the container's size.
     */
    int width = 0, height = 0;
    public ImageItem getItem(int index) {
        return images.get(index);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // freeform true uses view_advert_image; otherwise the scalable layout is used.
        FrameLayout layout = (FrameLayout) layoutInflater.inflate(freeform ? R.layout.view_advert_image : R.layout.view_advert_image_scalable, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.view_advert_image_image);

        container.addView(layout);
        int viewW = width, viewH = height;

        // The container can still measure 0 before layout, in which case a resource image is drawn
        // without scaling (see ImageItem.into).
        if (viewW == 0 || viewH == 0) {
            try {
                viewW = container.getWidth();
                viewH = container.getHeight();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

       images.get(position).into(context, imageView, viewW, viewH);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the layout itself, so it can be removed directly.
        container.removeView((FrameLayout) object);
    }

    public ImagePagerAdapter(final Context _context, final List<IrrAdvertisementShortModel.Image> _images) {
        this(_context);
        images = new ArrayList<ImageItem>();
        // Builds a new list in which each advert image becomes a URL item from its mobile URL.
        for (final IrrAdvertisementShortModel.Image image : _images) {
            images.add(new ImageItem(image.getMobile()));
        }
    }

    public ImagePagerAdapter(Context _context, List<ImageItem> _images, boolean _freeform) {
        this(_context);
        images = _images;
        freeform = _freeform;
    }

    private ImagePagerAdapter(Context _context) {
        context = _context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * One page image, backed by a resource id, a Bitmap or a URL; into tries them in that order.
     */
    public static class ImageItem {
        private Bitmap bitmap;
        private int resourceId = 0;
        private String url;
        private boolean fromBitmap, fromRes = false;

        public boolean isBitmap() {
            return fromBitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getImageUrl() {
            return url;
        }

        public void into(Context context, ImageView target, int w, int h) {

            if (resourceId > 0) {
                // With no known size the drawable is set as is; otherwise ImageUtil.getLargeBitmap
                // decodes the resource for w×h.
                if (w == 0 || h == 0) {
                    Drawable drawable = context.getResources().getDrawable(resourceId);
                    target.setImageDrawable(drawable);
                } else {

                    Bitmap largeBitmap = ImageUtil.getLargeBitmap(context.getResources(), resourceId, w, h);
                    target.setImageBitmap(largeBitmap);
                }
                // Returns so that the bitmap and URL branches are skipped.
                return;
            } else if (bitmap != null) {
                target.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            } else {
                // Shows ic_placeholder while loading and ic_missing_err if the load fails.
                Picasso.with(context).load(url).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_missing_err).into(target);
            }
        }

        public ImageItem(String _url) {
            url = _url;
            fromBitmap = false;
        }
        /**
         * into treats only ids above 0 as resources. An id of 0 or less falls through to the
         * bitmap and then the URL, both null here.
         */
        public ImageItem(int _resourceId) {
            fromRes = true;
            resourceId = _resourceId;
        }
    }
}
