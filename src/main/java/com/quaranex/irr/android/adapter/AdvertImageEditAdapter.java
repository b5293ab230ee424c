/*
 * Supplies a RecyclerView with a fixed run of tiles for editing an advert's pictures. Positions
 * that hold a picture show it with a delete control, plus a rotate control for in-memory bitmaps,
 * and every later position shows an add tile. Pictures arrive through setImageItems as ImageItem
 * objects, which either draw a held Bitmap directly or load a URL through Picasso. Taps are not
 * acted on here: they go as positions to the single ImageEditingListener, and a changed list takes
 * effect only through setImageItems. setImageItems must run before the adapter is attached,
 * because the type lookup reads the list's size.
 */
package com.quaranex.irr.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.quaranex.irr.android.R;

import java.util.List;

public class AdvertImageEditAdapter extends RecyclerView.Adapter<AdvertImageEditAdapter.Holder> {

    /**
     * The one receiver for delete, rotate and add taps; while it is null, every tap does nothing.
     */
    private ImageEditingListener listener;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference, so the caller's list is what gets read at bind time.
     */
    private List<ImageItem> images;

    public void setImageItems(List<ImageItem> _images){
        images = _images;
        // Redraws every tile, since any change can shift the positions of all pictures and of the
        // first add tile.
        notifyDataSetChanged();
    }

    public void setOnImageDeletedListener(ImageEditingListener _listener){
        listener = _listener;
    }

    public AdvertImageEditAdapter(Context _context){
        context = _context;
        layoutInflater = LayoutInflater.from(_context);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last picture get type 1, the add tile. Example: with 3 pictures,
        // positions 0–2 are type 0 and positions 3–9 are type 1.
        return position >= images.size() ? 1 : 0;
    }

    @Override
    public AdvertImageEditAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdvertImageEditAdapter.Holder holder = null;
        switch (viewType) {
            case 0:
                // The type number is stored in the holder so that binding picks its branch from
                // the holder rather than recomputing it.
                holder = new AdvertImageEditAdapter.Holder((FrameLayout) layoutInflater.inflate(R.layout.view_listing_image_listing, null), 0);
                break;
            case 1:
                holder = new AdvertImageEditAdapter.Holder((FrameLayout) layoutInflater.inflate(R.layout.view_listing_image_add, null), 1);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        switch (holder.viewType) {
            case 0:
                // Copied into a final local so the click handlers can capture it. The reported
                // position is the one from this bind, so tiles must be rebound after a list change
                // (setImageItems does this) for taps to name the right picture.
                final int finalPos = position;
                ImageItem imageItem = images.get(position);
                imageItem.into(context, holder.imageView);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onImageDeleted(finalPos);
                        }
                    }
                });

                // Only bitmap-backed items get the rotate button. It is hidden otherwise because
                // holders are reused and may still show it from an earlier bind.
                if (imageItem.isBitmap()) {
                    holder.rotateButton.setVisibility(View.VISIBLE);
                    holder.rotateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onImageRotated(finalPos);
                            }
                        }
                    });
                } else {
                    holder.rotateButton.setVisibility(View.GONE);
                }
                break;
            case 1:
                // The whole add tile is the tap target, because its holder looks up no inner
                // views.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onImageAddPressed();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at ten whatever the list holds. Short lists fill the remaining
        // positions with add tiles, and with more than ten pictures only the first ten appear.
        return 10;
    }

    /**
     * Wraps one inflated tile and remembers which layout it came from. Inner views are looked up
     * only for type 0, so for add tiles imageView and both buttons stay null.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public FrameLayout layout;

        public ImageView imageView;
        public ImageView deleteButton;
        public ImageView rotateButton;

        public int viewType;

        public Holder(FrameLayout _layout, int _viewType) {
            super(_layout);
            layout = _layout;
            viewType = _viewType;

            switch (_viewType) {
                case 0:
                    imageView = (ImageView) _layout.findViewById(R.id.view_listing_image_listing_image);
                    deleteButton = (ImageView) _layout.findViewById(R.id.view_listing_image_listing_del);
                    rotateButton = (ImageView) _layout.findViewById(R.id.view_listing_image_listing_rot);
                    break;
            }
        }
    }

    /**
     * One picture, held either as a Bitmap or as a URL; fromBitmap records which constructor made
     * it.
     */
    public static class ImageItem {
        private Bitmap bitmap;
        private String url;
        private boolean fromBitmap;

        public boolean isBitmap() {
            return fromBitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getImageUrl() {
            return url;
        }

        public void into(Context context, ImageView target) {
            if (bitmap != null) {
                // Cancels any Picasso load still aimed at this reused view, so a late URL download
                // cannot overwrite the bitmap set next.
                Picasso.with(context).cancelRequest(target);
                target.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            } else {
                // A null bitmap means the item was built from a URL.
                Picasso.with(context).load(url).into(target);
            }
        }

        public ImageItem(String _url) {
            url = _url;
            fromBitmap = false;
        }

        public ImageItem(Bitmap _bitmap) {
            bitmap = _bitmap;
            fromBitmap = true;
        }
    }

    public interface ImageEditingListener {
        void onImageDeleted(int pos);

        void onImageRotated(int pos);

        void onImageAddPressed();
    }
}
