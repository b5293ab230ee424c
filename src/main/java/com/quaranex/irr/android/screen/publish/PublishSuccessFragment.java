/*
 * Shows the confirmation screen after an advert is published and, for a premium advert, runs an
 * in-app purchase first. onCreate binds the billing service, and once it connects a premium screen
 * calls startPayment. startPayment checks billing support, fetches a nonce and the advert's
 * products on the rest loader, then launches the purchase screen. The purchase result comes back
 * through onActivityResult, which consumes the purchase and reports it with SetProduct.
 * finishPayment closes the progress dialog, enables tap-to-close and plays the success animation,
 * which a non-premium screen plays instead when its transition ends.
 */
package com.quaranex.irr.android.screen.publish;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.android.vending.billing.IInAppBillingService;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.exceptions.PayNotAvailableException;
import com.quaranex.irr.android.api.models.Advert;
import com.quaranex.irr.android.api.models.AppProduct;
import com.quaranex.irr.android.api.payment.GetNonce;
import com.quaranex.irr.android.api.payment.GetProducts;
import com.quaranex.irr.android.api.payment.SetProduct;
import com.quaranex.irr.android.screen.ads.MyAdvertsFragment;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.screen.main.ActivityResult;
import com.quaranex.irr.android.util.Dialogs;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.content.Codeblock;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.ServerException;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActivityResult so the buy intent's result, requested with REQUEST_PAY, is handled in
 * onActivityResult, and OnClickListener so a tap on the root view closes the screen.
 */
@InjectContent(R.layout.fragment_publish_success)
public class PublishSuccessFragment extends Fragment implements ActivityResult, View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_PREMIUM = "extra_premium";
    private static final String EXTRA_DATA = "extra_data";

    @InjectView(R.id.success)
    private View mSuccess;

    /**
     * Copied from the arguments in onCreate; when true the purchase flow runs first and the
     * success animation waits for finishPayment.
     */
    private boolean mPremium;
    /**
     * Guards animateSuccess so the animation runs at most once, even though both the enter
     * transition and every finishPayment call request it.
     */
    private boolean mAnimated = false;
    private Advert mAdvert;
    /**
     * Non-null only while a progress dialog is showing; finishPayment cancels it and resets it to
     * null.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Product matched during startPayment's background run; onActivityResult passes it to
     * SetProduct, so it must still hold that match when the purchase result arrives.
     */
    private AppProduct mLastProduct;

    /**
     * Request code for the buy intent; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_PAY = 1001;
    /**
     * Billing API version passed to every billing service call.
     */
    private static final int PAYMENT_V = 3;

    /**
     * Null until the service connects and again after a disconnect; onDestroy relies on this to
     * decide whether to unbind.
     */
    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // Payment can only start here, because startPayment calls the service and needs a live
            // binding.
            mService = IInAppBillingService.Stub.asInterface(service);
            if (mPremium) startPayment(AppProduct.Type.PREMIUM);
        }
    };

    /**
     * Stores the advert and premium flag as arguments so they survive fragment re-creation.
     */
    public static PublishSuccessFragment newInstance(final Advert data, boolean isPremium) {
        PublishSuccessFragment result = new PublishSuccessFragment();
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_DATA, data);
        b.putBoolean(EXTRA_PREMIUM, isPremium);
        result.setArguments(b);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPremium = getArguments().getBoolean(EXTRA_PREMIUM);
        mAdvert = getArguments().getParcelable(EXTRA_DATA);

        // Binding starts here; a premium screen's payment starts when the service connects.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(getActivity().getPackageName());
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinds only when a connection exists; if the service never connected or has
        // disconnected, mService is null and nothing is unbound.
        if (mService != null) {
            unbindService(mServiceConn);
        }

        mService = null;
    }

    @Override
    protected void onHomePressed() {
        finish();
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // nextAnim is the transition resource chosen by the caller; the listener lets the success
        // view appear once that transition has ended.
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Premium screens skip this, because their animation is started from
                // finishPayment.
                if (!mPremium) {
                    animateSuccess();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return anim;
    }

    private void animateSuccess() {
        if (!mAnimated) {
            mAnimated = true;
            AnimatorSet set = new AnimatorSet();

            set.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // Visibility is switched on as the animation starts, so the
                                    // view first appears at alpha 0 and double scale.
                                    mSuccess.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }
            );
            // Fade in while shrinking from double size to normal
            set.setInterpolator(new DecelerateInterpolator());
            set.playTogether(ObjectAnimator.ofFloat(mSuccess, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(mSuccess, "scaleX", 2, 1),
                    ObjectAnimator.ofFloat(mSuccess, "scaleY", 2, 1)
            );
            // All three properties run in parallel over 400 ms.
            set.setDuration(400);
            set.start();

        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Premium screens get their tap-to-close listener from finishPayment, so a tap during
        // payment does not leave the screen; their payment starts once billing is connected.
        if (!mPremium) {
            getView().setOnClickListener(this);
        }
    }


    /**
     * Prepares the purchase off the main thread through the rest loader and, on success, launches
     * the billing purchase screen. Any earlier product match is cleared first so a failed lookup
     * cannot reuse it.
     */
    private void startPayment(final AppProduct.Type sku) {
        mLastProduct = null;
        getRestLoader().exec(new Codeblock<Bundle>() {
            // Builds the payload attached to the purchase: the product's in-app id and product id,
            // the advert id and the server nonce, nested under key "i", serialised to JSON and
            // Base64-encoded from UTF-8 without line breaks.
            private String generateDeveloperPayload(AppProduct product, long nonce) throws JSONException, UnsupportedEncodingException {
                JSONObject i = new JSONObject();
                i.put("s", product.inapp_id);
                i.put("t", product.product_id);
                i.put("a", mAdvert.id);
                i.put("n", nonce);
                JSONObject json = new JSONObject();
                json.put("i", i);
                return Base64.encodeToString(json.toString().getBytes("utf-8"), Base64.NO_WRAP);
            }

            @Override
            public Bundle run() throws ServerException, IOException, JSONException, CancellationException {
                String packageName = getActivity().getPackageName();
                String type = "inapp";
                try {
                    // Any response code other than 0 means in-app purchases are unavailable for
                    // this package; onError turns the resulting PayNotAvailableException into a
                    // message box.
                    int response = mService.isBillingSupported(PAYMENT_V, packageName, type);
                    if (response != 0) {
                        throw new PayNotAvailableException();
                    }
                    // The nonce is fetched before the products so it can go into the payload of
                    // whichever product matches.
                    long nonce = new GetNonce().execute();
                    mLastProduct = null;
                    List<AppProduct> products = new GetProducts(mAdvert.id).execute();
                    // Takes the first product whose product_id matches the requested type; any
                    // later match is ignored.
                    for (AppProduct p : products) {
                        if (p.product_id.equals(sku.toString())) {
                            mLastProduct = p;
                            break;
                        }
                    }

                    // If nothing matched, the run ends with CancellationException, which onError
                    // reports as the product no longer being offered.
                    if (mLastProduct == null) {
                        throw new CancellationException("This product is now not available for purchase");
                    }

                    // The returned bundle carries the PendingIntent under "BUY_INTENT", which
                    // onSuccess reads.
                    return mService.getBuyIntent(PAYMENT_V, packageName, mLastProduct.inapp_id, type, generateDeveloperPayload(mLastProduct, nonce));
                } catch (RemoteException e) {
                    // Checked exceptions that the Codeblock signature does not declare are
                    // rethrown unchecked, so onError shows them as a toast.
                    throw new RuntimeException(e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e.getMessage());
                }
            }
        }, new IRRCallback<Bundle>() {

            @Override
            public void onAdded(RequestQueue queue) {
                // Calling finishPayment first cancels any dialog left from an earlier attempt
                // before the new one is shown; it also enables tap-to-close and starts the success
                // animation.
                finishPayment();
                mProgressDialog = new ProgressDialog(getActivity());
                // Not cancelable, so the user cannot dismiss it while the purchase is being
                // prepared; it stays until finishPayment closes it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(getString(R.string.prepaing_payment));
                mProgressDialog.show();
            }

            @Override
            public void onError(RequestQueue queue, Throwable t) {
                // Closes the progress dialog before the error is shown.
                finishPayment();
                if (t instanceof PayNotAvailableException) {
                    Dialogs.showMessageBox(getActivity(), 0, R.string.error, R.string.pay_not_avaiable);
                } else if(t instanceof CancellationException) {
                    Dialogs.showMessageBox(getActivity(), 0, R.string.error, R.string.pay_depcerated);
                } else {
                    showToast(makeText(t));
                }
            }

            @Override
            public void onSuccess(RequestQueue queue, Bundle data) {
                try {
                    // Started from the activity with REQUEST_PAY, so the purchase outcome arrives
                    // in onActivityResult; the progress dialog stays open until then.
                    getActivity().startIntentSenderForResult(
                            ((PendingIntent) data.getParcelable("BUY_INTENT")).getIntentSender(),
                            REQUEST_PAY, new Intent(), 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ends the payment UI: cancels the progress dialog if one is showing, lets a tap on the screen
     * close it, and plays the success animation, which runs only the first time.
     */
    private void finishPayment() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        // This is the only place premium screens get the tap-to-close listener, because
        // onActivityCreated sets it just for non-premium screens.
        getView().setOnClickListener(this);
        animateSuccess();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                // Consumes the purchase and then reports it to the server on the rest loader, off
                // the main thread.
                getRestLoader().exec(new Codeblock<Boolean>() {
                    @Override
                    public Boolean run() throws ServerException, IOException, JSONException, CancellationException {
                        try {
                            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                            String token = new JSONObject(purchaseData).optString("purchaseToken");
                            // Response code 0 means the purchase was consumed, which lets the same
                            // item be bought again.
                            boolean consumed = mService.consumePurchase(PAYMENT_V, getActivity().getPackageName(), token)
                                    == 0;
                            // The advert returned by the server replaces the local copy;
                            // mLastProduct must still hold the product chosen in startPayment.
                            mAdvert = new SetProduct(mAdvert.id, mLastProduct, purchaseData, dataSignature).execute();
                            return consumed;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                }, new IRRCallback<Boolean>() {
                    @Override
                    public void onAdded(RequestQueue queue) {
                        // Reuses the dialog from startPayment, if it is still showing, to say the
                        // payment is being processed.
                        if (mProgressDialog != null) {
                            mProgressDialog.setMessage(getString(R.string.payment_processing));
                        }
                    }

                    @Override
                    public void onSuccess(RequestQueue queue, Boolean data) {
                        showToast(R.string.payment_successfull);
                    }

                    @Override
                    public void onError(RequestQueue queue, Throwable t) {
                        showToast(makeText(t));
                    }

                    @Override
                    public void onPostExecute(RequestQueue queue) {
                        // Closes the dialog and plays the success animation once the background
                        // work has ended.
                        finishPayment();
                    }
                });

            } else {
                // A purchase screen that returns without RESULT_OK still closes the dialog and
                // shows the success view.
                finishPayment();
            }
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }


    @Override
    public void finish() {
        // Replaces this screen with a new MyAdvertsFragment instance; tap, back and home all end
        // here.
        restartFragment((eu.branebex.labs.android.robotools.app.Fragment) MyAdvertsFragment.instantiate(getContext(),MyAdvertsFragment.class.getCanonicalName()));
    }

    @Override
    public boolean interceptBackEvent() {
        // Back always leads to the adverts list; true is returned after finish.
        finish();
        return true;
    }
}
