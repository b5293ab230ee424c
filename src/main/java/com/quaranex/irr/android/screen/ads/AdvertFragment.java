/*
 * Displays one advert, either fetched from the server by the id of a short advert or built locally
 * from publishing-form data so the user can preview it before publishing. A factory method stores
 * the input in the arguments, and onCreate reads it back. onActivityCreated then loads an Advert
 * into mData, over the REST loader or with a background conversion. invalidate rebuilds mRoot from
 * that data, section by section. mData, isExpanded and isFave are shared between the loaders, the
 * click handlers and the rebuild. In preview mode the favourite button and admin section are
 * hidden and a next button leads on to publishing.
 */
package com.quaranex.irr.android.screen.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.adverts.GetById;
import com.quaranex.irr.android.api.models.Advert;
import com.quaranex.irr.android.api.models.AdvertShort;
import com.quaranex.irr.android.api.models.Favorites;
import com.quaranex.irr.android.api.models.Utils;
import com.quaranex.irr.android.api.models.fields.Field;
import com.quaranex.irr.android.api.models.fields.FieldGroup;
import com.quaranex.irr.android.api.publish.GetFields;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.screen.photo.PhotoActivity;
import com.quaranex.irr.android.screen.publish.PublishFinishFragment;
import com.quaranex.irr.android.util.IRRCallback;
import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.app.Activity;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.ServerException;
import eu.branebex.labs.android.robotools.hardware.DeviceInfo;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Exactly one of the two argument keys is expected to be set, and which one it is decides whether
 * the fragment fetches and shows a server advert or previews generated publish data.
 */
@InjectContent(R.layout.fragment_advert)
public class AdvertFragment extends Fragment implements View.OnClickListener
{

    /**
     * Argument key for the short advert to fetch and show; it also drives favourites and the
     * initial title.
     */
    private static final String EXTRA_PREVIEW = "extra_preview";
    /**
     * Argument key for the generated publish result; when present, the fragment is in preview
     * mode.
     */
    private final static String EXTRA_PUBLISH = "extra_publish";

    /**
     * Creates the viewing-mode fragment; obtainData later uses preview.id to fetch the full
     * advert.
     */
    public static AdvertFragment newInstance(AdvertShort preview)
    {
        final AdvertFragment result = new AdvertFragment();
        final Bundle args = new Bundle();

        args.putParcelable(EXTRA_PREVIEW, preview);
        result.setArguments(args);

        return result;
    }

    /**
     * Creates the preview-mode fragment; the advert is built from this result by its toAdvert
     * conversion instead of being fetched.
     */
    public static AdvertFragment forPreview(final GetFields.Result preview)
    {
        final AdvertFragment result = new AdvertFragment();
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_PUBLISH, preview);
        result.setArguments(args);

        return result;
    }

    @InjectView(R.id.progress)
    private View mProgress;

    @InjectView(R.id.root)
    private ViewGroup mRoot;

    @InjectView(R.id.status)
    private TextView mStatus;

    @InjectView(R.id.fave)
    @Handle(Handle.Type.CLICK)
    private View mFaveButton;
    /**
     * Mirrors whether mPreview is stored in favourites; it is set in onCreate and flipped only
     * after a successful add or delete.
     */
    private boolean isFave;

    /**
     * Null until the first successful load; onActivityCreated and the error handlers use null to
     * mean nothing has been shown yet.
     */
    private Advert mData;
    private GetFields.Result mGeneratedData;
    private AdvertShort mPreview;
    /**
     * Survives rebuilds, so extended specs keep their shown or hidden state when invalidate runs
     * again.
     */
    private boolean isExpanded = false;

    /**
     * One parameter object is shared by every gallery image: each takes its natural width and the
     * full gallery height.
     */
    private LinearLayout.LayoutParams mPhotoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Each photo view carries its index as its tag. The full-size URLs of all images are collected
     * so the photo screen can page through them. Example: tapping the third of five photos passes
     * five URLs and the start index 2.
     */
    private View.OnClickListener mPhotoCallback = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            final int length = mData.images.length;
            final String[] arr = new String[length];

            for (int i = 0; i < length; i++)
            {
                arr[i] = mData.images[i].orig;
            }

            PhotoActivity.start((Activity) getActivity(), arr, (Integer) v.getTag());
        }
    };

    /**
     * The expander's tag holds the list of extended spec rows built by invalidateSpecs. Each click
     * flips the shared isExpanded flag and applies it to every row in that list.
     */
    private View.OnClickListener mExpanderCallback = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            isExpanded = !isExpanded;
            final List<View> views = (List<View>) v.getTag();
            for (View view1 : views)
            {
                view1.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * The tag holds the phone number. Before KitKat a view intent typed for the messaging app is
     * used, with the number passed as an address extra. From KitKat on, an smsto: URI with
     * ACTION_SENDTO is used instead.
     */
    private View.OnClickListener mSmsCallback = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                Uri uri = Uri.parse("tel:" + v.getTag().toString());
                final Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.putExtra("address", v.getTag().toString());
                startActivity(sendIntent);
            }
            else
            {
                final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:" + v.getTag().toString()));
                startActivity(sendIntent);
            }
        }
    };

    /**
     * Opens the dialer prefilled with the tagged number through ACTION_DIAL, so the call is not
     * placed until the user confirms it.
     */
    private View.OnClickListener mCallCallback = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            final String uri = "tel:" + v.getTag().toString();
            final Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse(uri));
            startActivity(dialIntent);
        }
    };

    /**
     * Opens an email composer addressed to the tagged address through a mailto: URI.
     */
    private View.OnClickListener mEmailCallback = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", v.getTag().toString(), null)));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPreview = getArguments().getParcelable(EXTRA_PREVIEW);
        mGeneratedData = getArguments().getParcelable(EXTRA_PUBLISH);
        // Only viewing mode can be a favourite; in preview mode mPreview is null and isFave stays
        // false.
        isFave = mPreview != null && Favorites.getInstance().contains(mPreview);
    }

    @Override
    protected void onHomePressed()
    {
        finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (mPreview != null)
        {
            setTitle(mPreview.title);
        }
        else
        {
            // Without a short advert there is nothing to add to favourites, so preview mode hides
            // the button.
            mFaveButton.setVisibility(View.GONE);
        }
        mFaveButton.setActivated(isFave);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // If the fragment's view is recreated while mData is still held, the content is rebuilt
        // from it instead of fetched again.
        if (mData == null)
        {
            obtainData();
        }
        else
        {
            invalidate();
        }
    }

    /**
     * Chooses the data source by mode; viewing mode requires mPreview to be non-null for its id.
     */
    private void obtainData()
    {
        if (mGeneratedData == null)
        {
            // The callback order used here is: onAdded when queued, then onSuccess or onError,
            // then onPostExecute, which hides the progress in both cases.
            getRestLoader().exec(new GetById(mPreview.id), new IRRCallback<Advert>()
            {
                @Override
                public void onAdded(RequestQueue queue)
                {
                    // The spinner appears only on the first load; on a reload the existing content
                    // stays in view.
                    if (mData == null)
                    {
                        mProgress.setVisibility(View.VISIBLE);
                    }
                    mStatus.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSuccess(RequestQueue queue, Advert data)
                {
                    mData = data;
                    invalidate();
                }

                @Override
                public void onError(RequestQueue queue, Throwable t)
                {
                    String text = makeText(t).toString();
                    // A ServerException with code 15 on an advert that is in favourites appends
                    // the deactivated-favourite text and removes the advert from favourites.
                    if (t instanceof ServerException && ((ServerException) t).code == 15 && Favorites.getInstance().contains(mPreview))
                    {
                        text += getString(R.string.fave_deactivated_error);
                        Favorites.getInstance().delete(mPreview);
                    }

                    // With nothing on screen, the error goes into the status view; otherwise a
                    // toast is shown so the loaded content stays visible.
                    if (mData == null)
                    {
                        mStatus.setText(text);
                        mStatus.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        showToast(text);
                    }
                }

                @Override
                public void onPostExecute(RequestQueue queue)
                {
                    mProgress.setVisibility(View.INVISIBLE);
                }
            });
        }
        else
        {
            // Preview mode: the generated data is turned into an Advert in the background, and the
            // same progress and error handling is applied as in the network branch.
            new AsyncTask<Void, Void, Advert>()
            {
                @Override
                protected void onPreExecute()
                {
                    if (mData == null)
                    {
                        mProgress.setVisibility(View.VISIBLE);
                    }
                    mStatus.setVisibility(View.INVISIBLE);
                }

                @Override
                protected void onError(Throwable t)
                {
                    String text = IRRCallback.makeText(t).toString();
                    if (t instanceof ServerException && ((ServerException) t).code == 15 && Favorites.getInstance().contains(mPreview))
                    {
                        text += getString(R.string.fave_deactivated_error);
                        Favorites.getInstance().delete(mPreview);
                    }

                    if (mData == null)
                    {
                        mStatus.setText(text);
                        mStatus.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        showToast(text);
                    }
                    // This branch has no shared post-execute hook for errors, so the progress is
                    // hidden here as well as in onPostExecute.
                    mProgress.setVisibility(View.INVISIBLE);
                }

                @Override
                protected void onPostExecute(Advert advert)
                {
                    mData = advert;
                    invalidate();
                    mProgress.setVisibility(View.INVISIBLE);
                }

                @Override
                protected Advert doInBackground(Void... args) throws Throwable
                {
                    // Any exception thrown by the conversion ends up in onError.
                    return mGeneratedData.toAdvert();
                }
            }.execSerial();
        }
    }

    /**
     * Rebuilds the whole content from mData; mData must be non-null.
     */
    private void invalidate()
    {
        mStatus.setVisibility(View.INVISIBLE);

        // Clearing first stops sections from being added twice when invalidate runs again after a
        // reload or view recreation.
        mRoot.removeAllViews();

        setTitle(mData.title);

        // The call order fixes the order in which sections are added to mRoot: photos, title,
        // admin, specs, contacts, description, then the preview's next button.
        invalidatePhotos();
        invalidateTitle();
        invalidateAdmin();
        invalidateSpecs();
        invalidateContacts();
        invalidateDescription();
        invalidatePreview();
    }

    /**
     * Adds the next button only in preview mode; tapping it moves on toward publishing.
     */
    private void invalidatePreview()
    {
        if (mGeneratedData != null)
        {
            final View view = getLayoutInflater().inflate(R.layout.advert_publish, mRoot, false);
            view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    checkDataAndProceedToPublishFinishScreen();
                }
            });
            mRoot.addView(view);
        }
    }

    /**
     * Both branches end by opening the publish-finish screen with the generated data;
     * unauthenticated users first pass through the account helper.
     */
    private void checkDataAndProceedToPublishFinishScreen()
    {
        if (!Settings.isAuthenticated())
        {
            checkAccountPasswordHelperAndFinalizePublishing();
        }
        else
        {
            startFragment(PublishFinishFragment.newInstance(mGeneratedData));
        }
    }

    /**
     * Walks every custom field of the generated data whose name contains "password" in any letter
     * case, then opens the publish-finish screen with the generated data.
     */
    private void checkAccountPasswordHelperAndFinalizePublishing()
    {
        String email = mData.email;
        for (FieldGroup g : mGeneratedData.group_custom_fields)
        {
            for (Field f : g.custom_fields)
            {
                if (f.name.toLowerCase().contains("password"))
                {
                    String value = f.value;
                }
            }
        }

        startFragment(PublishFinishFragment.newInstance(mGeneratedData));
        System.err.println("2343");
    }

    /**
     * Shows nothing for a null or empty image array, a single tappable image for one photo, and a
     * horizontal gallery for two or more.
     */
    private void invalidatePhotos()
    {
        if (mData.images == null)
        {
            return;
        }

        int photosSize = mData.images.length;

        if (photosSize <= 0)
        {
            return;
        }

        // A single photo gets its own layout with tag 0, so tapping it opens the photo screen at
        // the first image.
        if (photosSize == 1)
        {
            final ImageView iv = (ImageView) getLayoutInflater().inflate(R.layout.advert_single_photo, mRoot, false);
            mRoot.addView(iv);
            iv.setTag(0);
            iv.setOnClickListener(mPhotoCallback);
            ImageLoader.getInstance().displayImage(mData.images[0].mobile, iv, Utils.ImageOptions);
        }
        else
        {
            final HorizontalScrollView gallery = (HorizontalScrollView) getLayoutInflater().inflate(R.layout.advert_gallery, mRoot, false);
            mRoot.addView(gallery);

            ViewGroup photos = (ViewGroup) gallery.findViewById(R.id.photos);

            ImageView iv;
            for (int i = 0; i < photosSize; i++)
            {
                // Gallery images are created in code and tagged with their index, which the shared
                // photo callback uses as the start position. Mobile-sized URLs load here, and
                // full-size ones load on tap.
                iv = new ImageView(mRoot.getContext());
                iv.setAdjustViewBounds(true);
                iv.setTag(i);
                iv.setOnClickListener(mPhotoCallback);
                photos.addView(iv, mPhotoParams);
                ImageLoader.getInstance().displayImage(mData.images[i].mobile, iv, Utils.ImageOptions);
            }
        }
    }

    private void invalidateTitle()
    {
        final View title = getLayoutInflater().inflate(R.layout.advert_title, mRoot, false);
        ((TextView) title.findViewById(R.id.title)).setText(mData.title);
        ((TextView) title.findViewById(R.id.city)).setText(mData.region);
        ((TextView) title.findViewById(R.id.date)).setText(mData.date_create);

        final TextView price = (TextView) title.findViewById(R.id.price);
        // The currency is appended only when present; the price is formatted even when it is zero.
        price.setText(Utils.PriceFormatter.format(mData.price) + ' ' + (!TextUtils.isEmpty(mData.currency) ? mData.currency : ""));

        // A price of 0 hides the price view entirely, so no "0" is ever shown.
        price.setVisibility(mData.price == 0 ? View.GONE : View.VISIBLE);

        mRoot.addView(title);
    }

    /**
     * Builds the specs card from main and extended fields. Main fields are always visible;
     * extended fields sit behind the expander.
     */
    private void invalidateSpecs()
    {
        // Neither list has content, so no card is added at all.
        if ((mData.main_fields == null || mData.main_fields.size() == 0) && (mData.extended_fields == null || mData.extended_fields.size() == 0))
            return;

        final View view = getLayoutInflater().inflate(R.layout.advert_specs, mRoot, false);

        final ViewGroup list = (ViewGroup) view.findViewById(R.id.specs_root);

        if (mData.main_fields != null && mData.main_fields.size() != 0)
        {
            View item;
            TextView key;
            TextView value;
            for (Advert.Field field : mData.main_fields)
            {
                // In preview mode the email and password fields the user typed into the form are
                // left out of the specs.
                if (mGeneratedData != null && ("email".equals(field.name) || "password".equals(field.name)))
                {
                    continue;
                }
                item = getLayoutInflater().inflate(R.layout.advert_spec, list, false);
                key = (TextView) item.findViewById(R.id.key);
                key.setText(field.title);
                value = (TextView) item.findViewById(R.id.value);
                value.setText(field.value);

                // An empty value marks a yes/no feature, so an icon is shown in place of text.
                if (TextUtils.isEmpty(field.value))
                {
                    value.setText(null);
                    value.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bool_spec, 0, 0, 0);
                }
                list.addView(item);
            }
        }
        else
        {
            list.setVisibility(View.GONE);
        }


        TextView expander = ((TextView) view.findViewById(R.id.expand));
        // Without extended fields there is nothing to expand, so the expander and its divider are
        // hidden.
        if (mData.extended_fields == null || mData.extended_fields.size() == 0)
        {
            expander.setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        else
        {
            View item;
            TextView key;
            TextView value;
            list.setVisibility(View.VISIBLE);
            List<View> expandedViews = new ArrayList<>(mData.extended_fields.size());

            for (Advert.Field field : mData.extended_fields)
            {
                if (mGeneratedData != null && ("email".equals(field.name) || "password".equals(field.name)))
                {
                    continue;
                }
                item = getLayoutInflater().inflate(R.layout.advert_spec, list, false);
                key = (TextView) item.findViewById(R.id.key);
                key.setText(field.title);
                value = (TextView) item.findViewById(R.id.value);
                value.setText(field.value);

                if (TextUtils.isEmpty(field.value))
                {
                    value.setText(null);
                    value.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bool_spec, 0, 0, 0);
                }
                // Initial visibility follows the shared flag, so a rebuild keeps what the user
                // last chose.
                item.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                expandedViews.add(item);
                list.addView(item);
            }

            // The expander callback reads this list from the tag to toggle exactly these rows.
            expander.setTag(expandedViews);
            expander.setOnClickListener(mExpanderCallback);
        }

        mRoot.addView(view);
    }

    /**
     * Builds the contacts card, or nothing if every contact field is empty or missing.
     */
    private void invalidateContacts()
    {
        if (TextUtils.isEmpty(mData.email) && TextUtils.isEmpty(mData.phone_add) && (mData.phone == null || mData.phone.length == 0) &&
            TextUtils.isEmpty(mData.phone_add2) && (mData.phone2 == null || mData.phone2.length == 0) &&
            TextUtils.isEmpty(mData.skype) && TextUtils.isEmpty(mData.icq))
        {
            return;
        }
        final View view = getLayoutInflater().inflate(R.layout.advert_contacts, mRoot, false);
        ((TextView) view.findViewById(R.id.contacts_title)).setText(Html.fromHtml(getResources().getText(R.string.advert_contacts).toString()));
        final ViewGroup root = (ViewGroup) view.findViewById(R.id.contacts_root);

        // Phone rows are added in this order: phone_add, the phone array, phone_add2, then the
        // phone2 array. makePhone skips empty entries.
        makePhone(mData.phone_add, root);

        if (mData.phone != null)
        {
            for (final String phone : mData.phone)
            {
                makePhone(phone, root);
            }
        }

        makePhone(mData.phone_add2, root);

        if (mData.phone2 != null)
        {
            for (final String phone : mData.phone2)
            {
                makePhone(phone, root);
            }
        }

        // email is reused as the row view for email, skype and icq alike.
        View email;
        View handler;
        // An email row hides the SMS button and turns the send button into an email action, with
        // the address kept in its tag.
        if (!TextUtils.isEmpty(mData.email))
        {
            email = getLayoutInflater().inflate(R.layout.advert_contact, root, false);
            ((TextView) email.findViewById(R.id.value)).setText(mData.email);
            email.findViewById(R.id.sms).setVisibility(View.GONE);
            handler = email.findViewById(R.id.send);
            ((ImageView) handler).setImageResource(R.drawable.ic_send);
            handler.setOnClickListener(mEmailCallback);
            handler.setTag(mData.email);
            root.addView(email);
        }

        // Skype and ICQ rows show only the text; both action buttons are hidden.
        if (!TextUtils.isEmpty(mData.skype))
        {
            email = getLayoutInflater().inflate(R.layout.advert_contact, root, false);
            ((TextView) email.findViewById(R.id.value)).setText(mData.skype);
            email.findViewById(R.id.sms).setVisibility(View.GONE);
            email.findViewById(R.id.send).setVisibility(View.GONE);
            root.addView(email);
        }

        if (!TextUtils.isEmpty(mData.icq))
        {
            email = getLayoutInflater().inflate(R.layout.advert_contact, root, false);
            ((TextView) email.findViewById(R.id.value)).setText(mData.icq);
            email.findViewById(R.id.sms).setVisibility(View.GONE);
            email.findViewById(R.id.send).setVisibility(View.GONE);
            root.addView(email);
        }

        mRoot.addView(view);
    }

    private void invalidateDescription()
    {
        if (TextUtils.isEmpty(mData.text))
        {
            return;
        }

        final View view = getLayoutInflater().inflate(R.layout.advert_description, mRoot, false);
        ((TextView) view.findViewById(R.id.value)).setText(mData.text);

        mRoot.addView(view);
    }

    /**
     * The admin section with its promote button appears only for server adverts, never in preview
     * mode.
     */
    private void invalidateAdmin()
    {
        if (mGeneratedData != null) return;
        View v = getLayoutInflater().inflate(R.layout.advert_admin, mRoot, false);
        v.findViewById(R.id.promote).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startFragment(PromoteFragment.newInstance(mData));
            }
        });
        mRoot.addView(v);
    }

    /**
     * Adds one contact row for a non-empty phone. The SMS and call buttons appear only when the
     * device supports SMS or telephony, and each carries the number in its tag for its callback.
     */
    void makePhone(String phone, ViewGroup parent)
    {
        if (TextUtils.isEmpty(phone))
            return;

        final View view = getLayoutInflater().inflate(R.layout.advert_contact, parent, false);
        final View sms = view.findViewById(R.id.sms);
        if (DeviceInfo.supportsSms(getActivity()))
        {
            sms.setTag(phone);
            sms.setOnClickListener(mSmsCallback);
        }
        else
        {
            sms.setVisibility(View.GONE);
        }

        final View call = view.findViewById(R.id.send);
        if (DeviceInfo.supportsTelephony(getActivity()))
        {
            call.setTag(phone);
            call.setOnClickListener(mCallCallback);
        }
        else
        {
            call.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.value)).setText(phone);

        parent.addView(view);
    }

    /**
     * Handles the favourite button; other views that route clicks here are ignored.
     */
    @Override
    public void onClick(final View v)
    {
        if (v.getId() == R.id.fave)
        {
            // Captures the state at click time so the background operation and the result both
            // refer to the same choice, even if isFave changes in between.
            final boolean wasFave = isFave;
            new AsyncTask<Void, Void, Boolean>()
            {
                @Override
                protected Boolean doInBackground(Void... args) throws Throwable
                {
                    return wasFave ? Favorites.getInstance().delete(mPreview) : Favorites.getInstance().add(mPreview);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean)
                {
                    // The flag and the button change only when the store reports success, so a
                    // failed add or delete leaves them as they were.
                    if (aBoolean)
                    {
                        isFave = !wasFave;
                        mFaveButton.setActivated(isFave);
                        showToast(isFave ? R.string.fave_added : R.string.fave_removed);
                    }
                    else
                    {
                        showToast(R.string.internal_error);
                    }
                }
            }.execPool();
        }
    }
}
