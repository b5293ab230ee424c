/*
 * Shared static formatting and image-display settings: date parsing, dates shown with month names
 * from app resources, a price formatter with space grouping, and image-loader options. Images not
 * taken from the memory cache fade in. The private constructor keeps the class from being
 * instantiated.
 */
package com.quaranex.irr.android.api.models;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils
{

    /**
     * Month names load from the month_gen array on the first getMonths call, so the application
     * context must be ready by the time a date is first formatted.
     */
    private static final DateFormatSymbols sFormat = new DateFormatSymbols()
    {

        private String[] mMonth;

        @Override
        public String[] getMonths()
        {
            if (mMonth == null)
            {
                mMonth = App.getContext().getResources().getStringArray(R.array.month_gen);
            }

            return mMonth;
        }

    };

    public final static DateFormat DateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The MMMM pattern pulls the full month name from sFormat, giving day, resource month name and
     * four-digit year.
     */
    public final static DateFormat DateFormatter = new SimpleDateFormat("d MMMM yyyy", sFormat);

    private static final BitmapDisplayer mFadeDisplayer = new BitmapDisplayer()
    {

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom)
        {
            // Memory-cache hits are set directly; any other source cross-fades from the preload
            // colour to the bitmap over 200 ms.
            if (loadedFrom != LoadedFrom.MEMORY_CACHE)
            {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    App.getContext().getResources().getDrawable(R.color.preload),
                    new BitmapDrawable(bitmap)
                });

                imageAware.setImageDrawable(td);
                td.startTransition(200);
            }
            else
            {
                imageAware.setImageBitmap(bitmap);
            }
        }

    };

    public final static DecimalFormat PriceFormatter;

    static
    {
        // Russian locale with the grouping separator forced to a plain space, so 1234567 formats
        // as "1 234 567".
        PriceFormatter = (DecimalFormat) DecimalFormat.getInstance(new Locale("ru"));
        DecimalFormatSymbols symbols = PriceFormatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        PriceFormatter.setDecimalFormatSymbols(symbols);
    }

    /**
     * The same placeholder shows while loading, for an empty URI and on failure. RGB_565 uses two
     * bytes per pixel instead of four and drops alpha.
     */
    public static final DisplayImageOptions ImageOptions = new DisplayImageOptions
        .Builder()
        .showImageOnLoading(R.drawable.placeholder)
        .displayer(mFadeDisplayer)
        .showImageForEmptyUri(R.drawable.placeholder)
        .showImageOnFail(R.drawable.placeholder)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();


    private Utils()
    {
    }

}
