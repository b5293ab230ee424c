/*
 * Shows one advertisement as a list cell. The constructor inflates one of two layouts depending on
 * the large flag and binds the image, title, price and place/date views. init then fills those
 * views from an IrrAdvertisementModel and remembers the model for getAdvert. The large flag also
 * picks the placeholder and error drawables, so it is fixed before init runs. The two date formats
 * are static, shared by all cells and created by the first cell constructed.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementShortModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AppAdvertListCellView extends LinearLayout
{
    /**
     * Reads the model's creation time in year-month-day hour:minute:second form; dateOutputFormat
     * turns the parsed time into an abbreviated month and day.
     */
    private static SimpleDateFormat dateInputFormat;
    private static SimpleDateFormat dateOutputFormat;

    /**
     * Chooses both the layout and the image drawables, and the constructor sets it once for the
     * cell's lifetime.
     */
    private boolean large = false;
    /**
     * Holds the last model passed to init; it stays null until init receives a non-null advert.
     */
    private IrrAdvertisementModel advertisement;

    public IrrAdvertisementModel getAdvert()
    {
        return this.advertisement;
    }


    public AppAdvertListCellView(Context context, boolean _large)
    {
        this(context, null, 0, _large);
    }

    @BindView(R.id.image)
    AppImageView image;
    @BindView(R.id.title)
    AppTextView titleView;
    @BindView(R.id.price_view)
    AppTextView priceView;
    @BindView(R.id.place_date_view)
    AppTextView placeDateView;

    public AppAdvertListCellView(Context context, AttributeSet attrs, int defStyle, boolean _large)
    {
        super(context, attrs, defStyle);

        // Both formats are created together, so testing one of them is enough. They use the
        // default locale in effect when the first cell was built.
        if (dateInputFormat == null) {
            dateInputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            dateOutputFormat = new SimpleDateFormat("MMM d", Locale.getDefault());

        }

        large = _large;

        // inflate attaches the chosen layout to this view, and only after that can
        // ButterKnife.bind find the annotated children.
        inflate(getContext(), (large ? 2130968662 : 2130968661), this);
        ButterKnife.bind(this);
    }

    /**
     * A null advert returns at once, so the views and getAdvert keep their previous state.
     * Otherwise the title, price and subtitle are always overwritten.
     */
    public void init(Context context, final IrrAdvertisementModel advert)
    {
        if (advert == null) {
            return;
        }

        titleView.setText(advert.getTitle());
        // Only the first image is used. When its mobile path is null or empty, or the list is
        // empty, any pending Picasso load for this view is cancelled first, so a late download
        // cannot replace the error drawable that is set right after. A null first entry leaves the
        // image view as it was.
        List<IrrAdvertisementShortModel.Image> images = advert.getImages();

        // Set Image
        if (images.size() > 0) {
            IrrAdvertisementShortModel.Image imageModel = images.get(0);
            if (imageModel != null) {
                String imagePath = imageModel.getMobile();
                if (imagePath != null && !imagePath.equals("")) {
                    Picasso.with(context).load(images.get(0).getMobile())
                            .placeholder((large ? 2130837646 : 2130837647))
                            .error((large ? 2130837613 : 2130837614))
                            .into(image);
                } else {
                    Picasso.with(context).cancelRequest(image);
                    image.setImageDrawable(getResources().getDrawable(large ? 2130837613 : 2130837614));
                }
            }
        } else {
            Picasso.with(context).cancelRequest(image);
            image.setImageDrawable(getResources().getDrawable(large ? 2130837613 : 2130837614));
        }

        // Joins price and currency with one space; for example, a price of 1500 with currency
        // "USD" gives "1500 USD".
        priceView.setText(advert.getPrice().toString() + " " + advert.getCurrency());
        // Plase and Date
        String dateString = advert.getDateCreate();
        // If the timestamp does not parse, the raw string from the model is shown instead, and the
        // exception is only printed.
        try {
            dateString = dateOutputFormat.format(dateInputFormat.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Builds the subtitle from the inside out: region and date first. For category URLs
        // starting with "real-estate", the room-count text and then the metro name are prepended,
        // so the final order is metro, rooms, region, date. A null or zero room count and a null
        // or empty metro are each skipped.
        String subText = advert.getRegion() + ", " + dateString;
        if (advert.getCategoryUrl().startsWith("real-estate")) {
            Integer rooms = advert.getRooms();
            String metro = advert.getMetro();

            if (rooms != null && rooms > 0) {
                subText = getResources().getString(2131230776, rooms.toString()) + ", " + subText;
            }
            if (metro != null && !metro.equals("")) {
                subText = metro + ", " + subText;
            }
        }
        placeDateView.setText(subText);

        // Stored last, so getAdvert returns the new model only after every view has been filled.
        advertisement = advert;
    }
}
