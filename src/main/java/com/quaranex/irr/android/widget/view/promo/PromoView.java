/*
 * A clickable promo tile that shows a title and an image loaded from a URL. The tile stores one
 * string, either a target category or a target URL, and passes it to its click listener when the
 * image is tapped. Subclasses change only the inflated layout by overriding inflateView, which
 * each constructor reaches through initUI.
 */
package com.quaranex.irr.android.widget.view.promo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.promo.ApiPromo;

public class PromoView extends FrameLayout implements View.OnClickListener
{

    private ImageView adImage;
    private TextView adText;
    /**
     * Holds either a category id or a URL. It stays null until setPromo runs, and clicks are
     * ignored while it is null.
     */
    private String categoryId;
    private PromoClickListener promoClickListener;

    public PromoView(Context context)
    {
        super(context);
        initUI();
    }

    public PromoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI();
    }

    public PromoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initUI();
    }

    public PromoClickListener getPromoClickListener()
    {
        return promoClickListener;
    }

    public void setPromoClickListener(final PromoClickListener promoClickListener)
    {
        this.promoClickListener = promoClickListener;
    }

    public void setPromo(final ApiPromo promo)
    {
        // Uses target_category unless it is empty, and target_url otherwise. For example, an empty
        // category with a URL set makes the URL the value passed on click.
        setPromo(TextUtils.isEmpty(promo.getTarget_category()) ? promo.getTarget_url() : promo.getTarget_category(),
                promo.getTitle(), promo.getPicture());
    }

    public void setPromo(final String categoryId, final String title, final String image)
    {
        this.categoryId = categoryId;
        adText.setText(title);
        App.loadImage(image, adImage);
    }

    private void initUI()
    {
        // Runs during construction, so an override runs before the subclass constructor body and
        // must not rely on subclass fields.
        inflateView();

        adText = (TextView) findViewById(R.id.promo_text);
        adImage = (ImageView) findViewById(R.id.promo_image);
        // Only the image takes clicks; the title does not.
        adImage.setOnClickListener(this);
    }

    protected void inflateView()
    {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.irr_view_promoblock, this, true);
    }

    @Override public void onClick(final View view)
    {
        if (promoClickListener != null && categoryId != null)
        {
            promoClickListener.onPromoClick(categoryId);
        }
    }

    public interface PromoClickListener
    {
        void onPromoClick(final String categoryId);
    }

}
