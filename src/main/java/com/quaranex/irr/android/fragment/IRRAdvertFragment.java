/*
 * Shows one advert in a layout with three tabs, Info, Specs and Contacts, plus an image pager, a
 * favourite heart and contact buttons. setAdvert stores the advert and, only while fragmentLoaded
 * is true between onCreateView and onDestroyView, fills every view, rebuilds the specs list,
 * resets to the Info tab and starts loading payment options. Tab buttons change mode, and
 * updateStates toggles the three groups; the contact and sell-faster buttons hand the advert to
 * the optional AdvertFragmentActionListener. The heart toggles the favourite on a background task
 * and redraws through setAdvert. A first image click hides the scroller for photo mode, and later
 * clicks open the full-size image.
 */
package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.IRRError;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvertCustomField;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvertFieldGroup;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdAddAdvertToFavorites;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdDeleteAdvertFromFavorites;
import com.quaranex.irr.android.net.cmd.payment.ApiPaymentOption;
import com.quaranex.irr.android.net.cmd.payment.IRRCmdGetPaymentOptions;
import com.quaranex.irr.android.net.cmd.payment.IRRCmdGetPaymentOptionsResult;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.widget.view.listings.AdField;
import com.quaranex.irr.android.widget.view.listings.AdFieldCategory;
import com.quaranex.irr.android.widget.view.pagers.ImagePager;

import eu.branebex.labs.android.robotools.async.RTAsyncTask;

import java.util.Collections;
import java.util.List;

public class IRRAdvertFragment extends SherlockFragment implements View.OnClickListener, ImagePager.ImagePagerEventListener
{
    /**
     * Current advert; it may be set before the views exist and is then drawn by onCreateView.
     */
    private ApiAdvert advert;
    private boolean photoModeActive = false;

    private ImagePager image;
    /**
     * Filled by loadPaymentOptions on a worker thread; set to null after an error or abort, and
     * passed as it is to onSellFaster.
     */
    private List<ApiPaymentOption> paymentOptions;

    public static enum AdDisplayMode
    {
        Info,
        Specs,
        Contacts
    }


    /**
     * Tab shown; setAdvert resets it to Info on every draw, the heart's redraw included.
     */
    private AdDisplayMode mode = AdDisplayMode.Info;


    private Button btnInfo;
    private Button btnSpecs;
    private Button btnContacts;

    private LinearLayout specsRoot;

    private View groupDescription;
    private View groupContacts;
    private View groupSpecs;

    private TextView title;
    private TextView text;
    private TextView city;
    private TextView date;
    private TextView number;
    private TextView price;
    private ImageView favs;

    private View btnCall;
    private View btnSms;
    private View btnEmail;
    private View btnSellFaster;
    private View scroller;

    public AdvertFragmentActionListener getAdvertFragmentActionListener()
    {
        return advertFragmentActionListener;
    }

    public void setAdvertFragmentActionListener(final AdvertFragmentActionListener advertFragmentActionListener)
    {
        this.advertFragmentActionListener = advertFragmentActionListener;
    }

    public static interface AdvertFragmentActionListener
    {
        public void onCallContact(final ApiAdvert advert);
        public void onTextContact(final ApiAdvert advert);
        public void onMailContact(final ApiAdvert advert);

        public void onSellFaster(final ApiAdvert advert,List<ApiPaymentOption> paymentOptions);
    }


    private AdvertFragmentActionListener advertFragmentActionListener;

    public IRRAdvertFragment()
    {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.fragment_advert, container, false);
        v.findViewById(R.id.ab).setVisibility(View.GONE); // generation B's bar in the shared layout

        groupDescription = v.findViewById(R.id.ad_block_info);
        groupContacts = v.findViewById(R.id.ad_block_contacts);
        groupSpecs = v.findViewById(R.id.ad_block_specs);

        // Same view as groupSpecs, cast to LinearLayout so spec rows can be added to it.
        specsRoot = (LinearLayout) v.findViewById(R.id.ad_block_specs);

        scroller=v.findViewById(R.id.scroller);
        favs=(ImageView)v.findViewById(R.id.item_favs);
        city = (TextView) v.findViewById(R.id.item_city);
        price = (TextView) v.findViewById(R.id.item_price);
        title = (TextView) v.findViewById(R.id.item_name);
        text = (TextView) v.findViewById(R.id.ad_text);
        number = (TextView) v.findViewById(R.id.ad_number);
        date = (TextView) v.findViewById(R.id.ad_date);

        btnCall = v.findViewById(R.id.btn_call);
        btnSms = v.findViewById(R.id.btn_sms);
        btnEmail = v.findViewById(R.id.btn_email);

        btnInfo = (Button) v.findViewById(R.id.ad_btn_info);
        btnSpecs = (Button) v.findViewById(R.id.ad_btn_specs);
        btnContacts = (Button) v.findViewById(R.id.ad_btn_contacts);
        btnSellFaster=v.findViewById(R.id.btn_sell_faster);

        image = (ImagePager) v.findViewById(R.id.ad_image);

        btnInfo.setOnClickListener(this);
        btnSpecs.setOnClickListener(this);
        btnContacts.setOnClickListener(this);

        btnCall.setOnClickListener(this);
        btnSms.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        btnSellFaster.setOnClickListener(this);
        favs.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                toggleFavsMode();
            }
        });


        image.setImagePagerEventListener(this);

        // Set before setAdvert so that an advert stored before the view existed is drawn now; a
        // null advert draws nothing.
        fragmentLoaded = true;
        setAdvert(advert);
        return v;
    }

    /**
     * Cleared with the views, so a setAdvert that comes later (the heart's request) only stores
     * the advert.
     */
    @Override
    public void onDestroyView()
    {
        fragmentLoaded = false;
        super.onDestroyView();
    }

    /**
     * Flips the favourite status on the server and then locally, off the UI thread, using whatever
     * advert is set when the task runs; the advert id must parse as a long. If a command throws
     * before the flip, the local flag keeps its value.
     */
    private void toggleFavsMode()
    {
        new RTAsyncTask()
        {
            @Override
            public Object performExecutionThread(Object... objects)
            {
                if (advert.isIsfavorited())
                {
                    new IRRCmdDeleteAdvertFromFavorites(Long.parseLong(advert.getId())).execute();
                }
                else
                {
                    new IRRCmdAddAdvertToFavorites(Long.parseLong(advert.getId())).execute();
                }

                advert.setIsfavorited(!advert.isIsfavorited());
                return advert;
            }

            @Override
            public void onExecutionStarted()
            {

            }

            @Override
            public void onExecutionFinished(Object o)
            {
                // Redraws through setAdvert, which also resets the tab to Info and reloads payment
                // options.
                setAdvert(advert);
            }

            @Override
            public void onExecutionError(Throwable throwable)
            {

            }

            @Override
            public void onExecutionAborted()
            {

            }
        }.executeAsync();
    }


    private boolean fragmentLoaded;

    public void setAdvert(ApiAdvert advert)
    {
        // Compares identity, not equals: a different object for the same advert still counts as
        // another advert and reloads its images.
        final boolean otherAdvert = advert != this.advert;
        this.advert = advert;

        if (advert != null && fragmentLoaded)
        {
            city.setText(advert.getRegion());
            title.setText(advert.getTitle());
            text.setText(advert.getText());
            number.setText(getString(R.string.ad_number, advert.getId()));
            date.setText(getString(R.string.ad_date_str, advert.getDate_create()));
            // The price text joins App.formatPrice of the price with the currency through a string
            // resource.
            price.setText(getString(R.string.irr_listing_item_price, App.formatPrice(advert.getPrice()), advert.getCurrency()));

            // The heart shows only to a signed-in user, and its drawable follows the advert's
            // favourite flag.
            if (IRRSettings.isAuthenticated()) {
                favs.setVisibility(View.VISIBLE);
                favs.setImageResource(advert.isIsfavorited()?R.drawable.irr_ic_heart_on:R.drawable.irr_ic_heart_off);
            } else {
                favs.setVisibility(View.GONE);
            }

            // Specs are rebuilt from scratch on each call, so repeated draws do not duplicate
            // rows.
            specsRoot.removeAllViews();

            // Sorts the advert's own group list in place by sort index, then adds one header per
            // group followed by that group's fields.
            Collections.sort(advert.getCustomFieldGroups(), ApiAdvertFieldGroup.getGroupSortIndexComparator());

            for (ApiAdvertFieldGroup group : advert.getCustomFieldGroups())
            {
                final AdFieldCategory category = new AdFieldCategory(App.getContext());
                category.setCategoryName(group.getTitle());
                specsRoot.addView(category);

                for (ApiAdvertCustomField field : group.getCustomFields())
                {
                    final AdField adField = new AdField(App.getContext());
                    adField.setField(field);
                    specsRoot.addView(adField);
                }
            }

            if (advert.getImages() == null || advert.getImages().size() == 0)
            {
                image.setVisibility(View.GONE);
            }
            else
            {
                image.setVisibility(View.VISIBLE);
                // Another advert's pictures replace those shown. Otherwise only pictures the pager
                // does not hold yet are added, so a redraw (the heart's) adds none.
                if (otherAdvert) image.clearImages();
                // Example: the pager holds 3 images and the advert has 5, so i runs through 3 and
                // 4 and adds only the last two; with 5 held, none are added.
                for (int i = image.getCount(); i < advert.getImages().size(); i++)
                {
                    image.addImage(advert.getImages().get(i).getMobile());
                }
            }

            mode = AdDisplayMode.Info;
            // Call and SMS need either phone list to be non-empty, and both lists must be
            // non-null; email needs a contact value, or a user value that contains @.
            final boolean canCall = (advert.getPhone().size() > 0 || advert.getPhone2().size() > 0);
            final boolean canEmail = !TextUtils.isEmpty(advert.getContact()) || (!TextUtils.isEmpty(advert.getUser()) && advert.getUser().contains("@"));

            btnCall.setVisibility(canCall ? View.VISIBLE : View.GONE);
            btnSms.setVisibility(canCall ? View.VISIBLE : View.GONE);
            btnEmail.setVisibility(canEmail ? View.VISIBLE : View.GONE);
            // Applies the Info mode set above to the groups and the tab buttons.
            updateStates();

            // Runs again on every draw; the sell-faster button keeps its visibility until the
            // result arrives.
            loadPaymentOptions();
        }
    }

    private void loadPaymentOptions()
    {
        new RTAsyncTask()
        {
            @Override
            public Object performExecutionThread(Object[] objects)
            {
                // Network call on the worker thread; the result's list is written to the shared
                // field before onExecutionFinished reads it.
                paymentOptions =((IRRCmdGetPaymentOptionsResult)new IRRCmdGetPaymentOptions(advert).execute()).getPaymentOptions();
                return true;
            }

            @Override
            public void onExecutionStarted()
            {

            }

            @Override
            public void onExecutionFinished(Object o)
            {
                // The button shows only when there is at least one payment option.
                btnSellFaster.setVisibility(paymentOptions != null && paymentOptions.size()>0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onExecutionError(Throwable throwable)
            {
                // The error may arrive wrapped, so the IRRError is taken from the throwable itself
                // or from its cause.
                IRRError err;
                if (throwable instanceof IRRError)
                {
                    err=(IRRError)throwable;
                }
                else
                {
                    err=(IRRError)throwable.getCause();
                }

                // error code 5 while logged in: log the user off and retry without a session
                if (err.getErrorCode()==5 && IRRSettings.isAuthenticated())
                {
                    IRRSettings.logoffUser();
                    // Reloads by starting a new task rather than repeating this one.
                    loadPaymentOptions();
                }
                else
                {
                    Log.e(getClass().getSimpleName(), throwable.getMessage(), throwable);
                    // On other errors the options are dropped, but the button's visibility is left
                    // as it was.
                    paymentOptions=null;
                }
            }

            @Override
            public void onExecutionAborted()
            {
                paymentOptions=null;
            }
        }.executeAsync();
    }



    /**
     * Exactly one of the three groups is visible, and the button matching mode is selected.
     */
    private void updateStates()
    {
        switch (mode)
        {
            case Info:
                groupSpecs.setVisibility(View.GONE);
                groupContacts.setVisibility(View.GONE);
                groupDescription.setVisibility(View.VISIBLE);
                break;

            case Specs:
                groupSpecs.setVisibility(View.VISIBLE);
                groupContacts.setVisibility(View.GONE);
                groupDescription.setVisibility(View.GONE);

                break;
            case Contacts:
                groupSpecs.setVisibility(View.GONE);
                groupContacts.setVisibility(View.VISIBLE);
                groupDescription.setVisibility(View.GONE);
                break;
        }

        btnContacts.setSelected(mode == AdDisplayMode.Contacts);
        btnSpecs.setSelected(mode == AdDisplayMode.Specs);
        btnInfo.setSelected(mode == AdDisplayMode.Info);
    }


    @Override
    public void onClick(View v)
    {
        // Dispatches by view id: tab ids only change mode, and contact ids forward to the
        // listener.
        switch (v.getId())
        {
            case R.id.ad_btn_info:
                this.mode = AdDisplayMode.Info;
                updateStates();
                break;
            case R.id.ad_btn_specs:
                this.mode = AdDisplayMode.Specs;
                updateStates();
                break;

            case R.id.ad_btn_contacts:
                this.mode = AdDisplayMode.Contacts;
                updateStates();
                break;

            case R.id.btn_call:
                performCall();
                break;

            case R.id.btn_sms:
                performSms();
                break;

            case R.id.btn_email:
                performEmail();
                break;

            case R.id.btn_sell_faster:
                perfomFastSell();
                break;
        }
    }

    /**
     * paymentOptions may be null if loading failed, or may be from the previous load if the
     * current one has not finished.
     */
    private void perfomFastSell()
    {
        if (advertFragmentActionListener!=null)
        {
            advertFragmentActionListener.onSellFaster(advert,paymentOptions);
        }
    }

    private void performCall()
    {
        if (advertFragmentActionListener != null)
        {
            advertFragmentActionListener.onCallContact(advert);
        }
    }

    private void performSms()
    {
        if (advertFragmentActionListener != null)
        {
            advertFragmentActionListener.onTextContact(advert);
        }
    }

    private void performEmail()
    {
        if (advertFragmentActionListener != null)
        {
            advertFragmentActionListener.onMailContact(advert);
        }

    }


    @Override
    public void onImagePagerItemClicked(final ImageView image, final String source)
    {
        // The first click only enters photo mode; the full-size image opens from the next click
        // onward.
        if (!photoModeActive) {
            enablePhotoMode();
        } else {
            this.image.openFullsizeImage(source);
        }
    }



    /**
     * Hides the scroller that holds the details; disablePhotoMode shows it again.
     */
    public void enablePhotoMode() {
        scroller.setVisibility(View.GONE);
        photoModeActive = true;
    }


    public void disablePhotoMode() {
        scroller.setVisibility(View.VISIBLE);
        photoModeActive = false;
    }

    public boolean isPhotoModeActive() {
        return photoModeActive;
    }
}
