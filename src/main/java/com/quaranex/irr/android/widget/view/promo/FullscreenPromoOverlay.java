/*
 * Lays a full-screen promo image over an activity's content; the overlay stays hidden until
 * showOverlay is called with a promo. Showing the overlay hides the action bar and loads the
 * picture, and once the picture has loaded a five-second timer hides the overlay again. A click on
 * the image or on the close button hides it. An image click first hands the promo's URL or
 * category to the listener. hideOverlay shows the action bar again, clears the promo and cancels
 * the timer.
 */
package com.quaranex.irr.android.widget.view.promo;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.promo.ApiPromo;
import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.imaging.RTAsyncImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class FullscreenPromoOverlay implements View.OnClickListener
{
    private View btnClose;
    private BaseActivity context;
    private View overlay;
    private ImageView promoImage;
    private FullscreenPromoEventsListener fullscreenPromoEventsListener;
    private ApiPromo promo;
    /**
     * Only the most recently started timer is kept here; older timers compare themselves against
     * it to tell that they are stale.
     */
    private Timer countdownTimer;

    public FullscreenPromoOverlay(final BaseActivity context)
    {
        this.context = context;
        // Inflated without a parent, then added to the window content on top of the existing
        // layout.
        overlay = context.getLayoutInflater().inflate(R.layout.overlay_fullscreen_promo, null);
        overlay.setVisibility(View.GONE);
        context.getWindow().addContentView(overlay, new ViewGroup.LayoutParams(context.getWindow().getAttributes()));

        promoImage = (ImageView) overlay.findViewById(R.id.overlay_fullscreen_promo_image);
        btnClose = overlay.findViewById(R.id.overlay_fullscreen_promo_close);
        btnClose.setOnClickListener(this);
        promoImage.setOnClickListener(this);
    }

    public void setFullscreenPromoEventsListener(final FullscreenPromoEventsListener fullscreenPromoEventsListener)
    {
        this.fullscreenPromoEventsListener = fullscreenPromoEventsListener;
    }

    @Override public void onClick(View view)
    {
        if (view == promoImage)
        {
            if (promo != null)
            {
                // && binds tighter than ||, so a URL is opened when target_url is set, or when the
                // category starts with "http" in any letter case. Otherwise the category is
                // opened, even if it is empty.
                if (!TextUtils.isEmpty(promo.getTarget_url()) ||
                        !TextUtils.isEmpty(promo.getCategory()) && promo.getCategory().toLowerCase().startsWith("http"))
                {
                    // target_url is used when both are usable. With an empty target_url and a
                    // category starting "Http", the category text is passed on as the URL.
                    onPromoUrlOpen(TextUtils.isEmpty(promo.getTarget_url()) ? promo.getCategory() : promo.getTarget_url());
                } else
                {
                    onPromoCategoryOpen(promo.getCategory());
                }
            }
        }
        // Runs for both the close button and the image, and also for an image click when no promo
        // is set.
        hideOverlay();
    }

    private void onPromoUrlOpen(final String url)
    {
        if (fullscreenPromoEventsListener != null)
        {
            fullscreenPromoEventsListener.onPromoUrlOpen(url);
        }
    }

    private void onPromoCategoryOpen(final String category)
    {
        if (fullscreenPromoEventsListener != null)
        {
            fullscreenPromoEventsListener.onPromoCategoryOpen(category);
        }
    }

    /**
     * promo must not be null, because its picture is read at once. The countdown starts only from
     * the image-loaded callback.
     */
    public void showOverlay(final ApiPromo promo)
    {
        this.promo = promo;

        context.getSupportActionBar().hide();
        overlay.setVisibility(View.VISIBLE);
        App.loadFullscreenImage(promo.getPicture(), promoImage, new RTAsyncImageLoader.ImageLoadListener()
        {
            @Override public void onImageLoaded(final ImageView imageView)
            {
                startCountdownTimer();
            }
        });
    }

    private void startCountdownTimer()
    {
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
        }
        final Timer timer = new Timer("cd");
        countdownTimer = timer;
        timer.schedule(new TimerTask()
        {
            @Override public void run()
            {
                timer.cancel();
                // The TimerTask runs on the timer's own thread, so the hide is posted to the
                // overlay's UI thread.
                overlay.post(new Runnable()
                {
                    @Override public void run()
                    {
                        // Skips the hide if the overlay was hidden, or a newer countdown was
                        // started, after this task was posted.
                        if (countdownTimer == timer)
                        {
                            hideOverlay();
                        }
                    }
                });
            }
        }, 5000);
    }

    public void hideOverlay()
    {
        // May be called when the overlay is already hidden; it then just shows the action bar and
        // hides the view again.
        promo = null;
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        context.getSupportActionBar().show();
        overlay.setVisibility(View.GONE);
    }

    public interface FullscreenPromoEventsListener
    {
        void onPromoUrlOpen(final String url);

        void onPromoCategoryOpen(final String category);
    }

}
