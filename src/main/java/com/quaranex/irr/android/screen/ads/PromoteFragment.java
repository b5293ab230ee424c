package com.quaranex.irr.android.screen.ads;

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
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.exceptions.PayNotAvailableException;
import com.quaranex.irr.android.api.models.Advert;
import com.quaranex.irr.android.api.models.AppProduct;
import com.quaranex.irr.android.api.payment.GetNonce;
import com.quaranex.irr.android.api.payment.GetProducts;
import com.quaranex.irr.android.api.payment.SetProduct;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.screen.main.ActivityResult;
import com.quaranex.irr.android.util.Dialogs;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.content.Codeblock;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.ServerException;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.json.JSONException;
import org.json.JSONObject;

@InjectContent(R.layout.fragment_promote)
public class PromoteFragment extends Fragment implements View.OnClickListener, ActivityResult {

    private static final String EXTRA_ADVERT = "extra_advert";
    /**
     * In-app billing API version passed to every billing service call.
     */
    private static final int PAYMENT_V = 3;
    /**
     * Request code for the purchase flow; onActivityResult ignores any other code.
     */
    private static final int REQUEST_PAY = 1001;
    private Advert mAdvert;

    @InjectView(R.id.progress)
    private View mProgress;
    @InjectView(R.id.status)
    private TextView mStatus;
    @InjectView(R.id.prolong_description)
    private TextView mProlongDescription;
    @InjectView(R.id.premium_title)
    private TextView premiumTitle;
    @InjectView(R.id.pushup_title)
    private TextView pushupTitle;
    @InjectView(R.id.prolong_title)
    private TextView prolongTitle;
    @InjectView(R.id.hl_title)
    private TextView hlTitle;
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.premium)
    private View mPremium;
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.pushup)
    private View mPushup;
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.prolong)
    private View mProlong;
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.hl)
    private View mHighlight;

    private List<AppProduct> mData;
    private boolean mPremiumAllowed = false;
    private boolean mPushupAllowed = false;
    private boolean mProlongAllowed = false;
    private boolean mHighlightAllowed = false;


    private ProgressDialog mProgressDialog = null;
    /**
     * Null until onServiceConnected runs, and null again after the service disconnects.
     */
    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Use this factory; onCreate reads the advert from the arguments it sets.
     */
    public static PromoteFragment newInstance(Advert advert) {
        PromoteFragment res = new PromoteFragment();
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_ADVERT, advert);
        res.setArguments(b);
        return res;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdvert = getArguments().getParcelable(EXTRA_ADVERT);
        // The package is set so the bind intent is explicit, which Android 5.0 and later require
        // for bindService; Play's billing can't be had here, so it is the service this build carries (stubs/billing).
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage(getActivity().getPackageName());
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a connection is live, as tracked by mService.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    @Override
    protected void onHomePressed() {
        finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        invalidate();
        // Products load only when this instance has none yet.
        if (mData == null) {
            obtainData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.premium:
                startPayment(AppProduct.Type.PREMIUM);
                break;
            case R.id.pushup:
                startPayment(AppProduct.Type.PUSHUP);
                break;
            case R.id.prolong:
                startFreePayment(AppProduct.Type.PROLONG);
                break;
            case R.id.hl:
                startPayment(AppProduct.Type.HIGHLIGHT);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only results of the purchase flow started in startPayment are handled here.
        if (requestCode != REQUEST_PAY) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            getRestLoader().exec(new Codeblock<Boolean>() {
                                     @Override
                                     public Boolean run() throws ServerException, IOException, JSONException, CancellationException {
                                         try {
                                             // The purchase data is JSON; optString gives an empty
                                             // token if the field is absent.
                                             String purchaseData =  data.getStringExtra("INAPP_PURCHASE_DATA");
                                             String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                                             final String purchaseToken = new JSONObject(purchaseData).optString("purchaseToken");

                                            // The purchase is consumed before the product is
                                            // applied, so the same item can be bought again.
                                            int response = mService.consumePurchase(PAYMENT_V, getActivity().getPackageName(), purchaseToken);
                                            // A billing response of 0 means OK. The returned flag
                                            // reflects only the consume call; SetProduct is sent
                                            // whatever it returned.
                                            boolean result = response == 0;
                                            // Relies on mLastProduct, which startPayment set
                                            // before launching the purchase flow.
                                            mAdvert = new SetProduct(mAdvert.id, mLastProduct, purchaseData, signature).execute();
                                            return result;
                                         } catch (RemoteException e) {
                                             e.printStackTrace();
                                         }
                                         return false;
                                     }
                                 }
                    , new IRRCallback<Boolean>() {
                        @Override
                        public void onAdded(RequestQueue queue) {
                            if (mProgressDialog != null) {
                                mProgressDialog.setMessage(getString(R.string.payment_processing));
                            }
                        }

                        @Override
                        public void onSuccess(RequestQueue queue, Boolean data) {
                            showToast(R.string.payment_successfull);
                        }

                        @Override
                        public void onError(RequestQueue queue, Throwable e) {
                            showToast(makeText(e));
                        }

                        @Override
                        public void onPostExecute(RequestQueue queue) {
                            // Closes the dialog opened in startPayment, on success and on error
                            // alike.
                            finishPayment();
                            invalidate();
                        }
                    });
        } else {
            // A cancelled or failed purchase only closes the progress dialog.
            finishPayment();
        }
    }

    private AppProduct mLastProduct;

    private void startPayment(final AppProduct.Type sku) {
        // Cleared first so a product left over from an earlier purchase is never applied to this
        // one.
        mLastProduct = null;
        getRestLoader().exec(new Codeblock<Bundle>() {

            // The payload is Base64 (NO_WRAP, one line) of
            // {"i":{"s":inapp_id,"t":product_id,"a":advert id,"n":nonce}}.
            private String generateDeveloperPayload(final AppProduct product, long nonce) throws JSONException, UnsupportedEncodingException {
                //ADVERT_ID, PRODUCT_ID, IN_APP_ID, NONCE

                final JSONObject i = new JSONObject();
                i.put("s", product.inapp_id);
                i.put("t", product.product_id);
                i.put("a", mAdvert.id);
                i.put("n", nonce);
                final JSONObject c = new JSONObject();
                c.put("i", i);

                final String sign = Base64.encodeToString(c.toString().getBytes("utf-8"), Base64.NO_WRAP);
                return sign;
            }

            @Override
            public Bundle run() throws ServerException, IOException, JSONException, CancellationException {

                final String packageName = getActivity().getPackageName();
                final String type = "inapp";
                try {
                    // Any non-zero response means in-app purchases are not supported, which
                    // onError shows as a dialog.
                    int response = mService.isBillingSupported(PAYMENT_V, packageName, type);
                    if (response != 0) {
                        throw new PayNotAvailableException();
                    }
                    // A server nonce is fetched for each purchase and embedded in the developer
                    // payload.
                    long nonce = new GetNonce().execute();
                    mLastProduct = null;

                    // Products are fetched again instead of reading mData, so the choice reflects
                    // the current server list. They are matched on product_id equal to the enum
                    // name.
                    final List<AppProduct> data = new GetProducts(mAdvert.id).execute();
                    for (final AppProduct p : data) {
                        if (p.product_id.equals(sku.toString()) ) {
                            mLastProduct = p;
                            break;
                        }
                    }

                    if ( mLastProduct == null) {
                        // CancellationException marks a product that is no longer offered; onError
                        // maps it to the pay_depcerated dialog.
                        throw new CancellationException("This product is now not available for purchase");
                    }
                    return mService.getBuyIntent(PAYMENT_V, packageName, mLastProduct.inapp_id, type, generateDeveloperPayload(mLastProduct, nonce));
                } catch (RemoteException e) {
                    // Billing and encoding failures are rethrown unchecked and reach onError as a
                    // toast.
                    throw new RuntimeException(e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e.getMessage());
                }
            }
        }, new IRRCallback<Bundle>() {
                                     @Override
                                     public void onAdded(RequestQueue queue) {
                                         // Any earlier dialog is closed before a new one opens.
                                         // The new dialog stays open through the purchase flow
                                         // until onActivityResult calls finishPayment.
                                         finishPayment();
                                         mProgressDialog = new ProgressDialog(getActivity());
                                         mProgressDialog.setCancelable(false);
                                         mProgressDialog.setMessage(getString(R.string.prepaing_payment));
                                         mProgressDialog.show();
                                     }

                                     @Override
                                     public void onError(RequestQueue queue, Throwable e) {
                                         finishPayment();
                                         if (e instanceof PayNotAvailableException) {
                                             Dialogs.showMessageBox(getActivity(), 0, R.string.error, R.string.pay_not_avaiable);
                                         } else if (e instanceof CancellationException) {
                                             Dialogs.showMessageBox(getActivity(), 0, R.string.error, R.string.pay_depcerated);
                                         } else {
                                             showToast(makeText(e));
                                         }
                                     }

                                     @Override
                                     public void onSuccess(RequestQueue queue, Bundle data) {
                                         try {
                                             PendingIntent pendingIntent = data.getParcelable("BUY_INTENT");
                                             // The purchase flow is started from the activity, so
                                             // its result comes back with REQUEST_PAY through
                                             // onActivityResult.
                                             getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_PAY, new Intent(), 0, 0, 0);
                                         } catch (IntentSender.SendIntentException e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 }
        );


    }

    /**
     * Applies a product without Google Play billing. The result is true only when a product with a
     * matching id was found.
     */
    private void startFreePayment(final AppProduct.Type sku) {
        getRestLoader().exec(new Codeblock<Boolean>() {
                                 @Override
                                 public Boolean run() throws ServerException, IOException, JSONException, CancellationException {
                                     // This local variable hides the mLastProduct field, so
                                     // startPayment's selection is left untouched.
                                     AppProduct mLastProduct = null;
                                     final List<AppProduct> data = new GetProducts(mAdvert.id).execute();
                                     for (final AppProduct p : data){
                                         if (p.product_id.equals(sku.toString())){
                                             mLastProduct = p;
                                             break;
                                         }
                                     }
                                     mAdvert = new SetProduct(mAdvert.id, mLastProduct).execute();
                                     return mLastProduct != null;
                                 }
                             }
                , new IRRCallback<Boolean>() {

            // This dialog is separate from mProgressDialog and is closed in onPostExecute.
            private ProgressDialog mProgress;

            @Override
            public void onAdded(RequestQueue queue) {
                // Closes any dialog still open from a paid purchase.
                finishPayment();
                mProgress = new ProgressDialog(getActivity());
                mProgress.setCancelable(false);
                mProgress.setMessage(getString(R.string.payment_processing));
                mProgress.show();
            }

            @Override
            public void onSuccess(RequestQueue queue, Boolean data) {
                showToast(R.string.payment_free_successfull);
            }

            @Override
            public void onError(RequestQueue queue, Throwable e) {
                showToast(makeText(e));
            }

            @Override
            public void onPostExecute(RequestQueue queue) {
                if (mProgress != null) {
                    mProgress.cancel();
                    mProgress = null;
                }
                invalidate();
            }
        });
    }


    private void finishPayment() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    private void obtainData() {
        getRestLoader().exec(new GetProducts(mAdvert.id), new IRRCallback<List<AppProduct>>() {
            @Override
            public void onAdded(RequestQueue queue) {
                mStatus.setVisibility(View.INVISIBLE);
                // The spinner shows, and all options are hidden, only on the first load; reloads
                // keep the current options visible.
                if (mData == null) {
                    mProgress.setVisibility(View.VISIBLE);
                    mPremium.setVisibility(View.GONE);
                    mPushup.setVisibility(View.GONE);
                    mProlong.setVisibility(View.GONE);
                    mHighlight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(RequestQueue queue, List<AppProduct> data) {
                try {
                    mData = data;
                    // Flags are reset on every load so products no longer offered get hidden by
                    // invalidate.
                    mPremiumAllowed = false;
                    mPushupAllowed = false;
                    mProlongAllowed = false;
                    mHighlightAllowed = false;
                    // When several products share a type, the last one's price fills the title.
                    for (final AppProduct appProduct : data) {
                        if (appProduct.isPremium()) {
                            mPremiumAllowed = true;
                            premiumTitle.setText(getString(R.string.advert_promote_premium_title, appProduct.getPrice()));
                        }
                        if (appProduct.isPushup()) {
                            mPushupAllowed = true;
                            pushupTitle.setText(getString(R.string.advert_promote_extend_title, appProduct.getPrice()));
                        }
                        if (appProduct.isProlong()) {
                            mProlongAllowed = true;
                            prolongTitle.setText(getString(R.string.advert_promote_extend_title, appProduct.getPrice()));
                        }
                        if (appProduct.isHighlight()) {
                            mHighlightAllowed = true;
                            hlTitle.setText(getString(R.string.advert_promote_hl_title, appProduct.getPrice()));
                        }
                    }
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void onError(RequestQueue queue, Throwable e) {
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setText(makeText(e));
            }

            @Override
            public void onPostExecute(RequestQueue queue) {
                // Runs after success and after error, so the spinner never stays visible.
                mProgress.setVisibility(View.INVISIBLE);
                invalidate();
            }
        });
    }

    private void invalidate() {
        // Only an empty loaded list shows the no-options text; a null list means nothing has
        // loaded yet.
        if (mData != null && mData.isEmpty()) {
            mStatus.setText(R.string.promote_no_options);
            mStatus.setVisibility(View.VISIBLE);
        }
        // Whole days left, truncated: 2.5 days ahead is 216000000 ms / 86400000 = 2. A finish time
        // in the past gives zero or a negative number.
        int days = (int)((mAdvert.date_finish - Calendar.getInstance().getTimeInMillis()) / 86400000);
        // days chooses the plural form and also fills the number in the text.
        mProlongDescription.setText(getResources().getQuantityString(R.plurals.advert_promote_extends_description, days, days));
        // Each option is shown only if the last product load offered it.
        mPremium.setVisibility(mPremiumAllowed ? View.VISIBLE : View.GONE);
        mPushup.setVisibility(mPushupAllowed ? View.VISIBLE : View.GONE);
        mProlong.setVisibility(mProlongAllowed ? View.VISIBLE : View.GONE);
        mHighlight.setVisibility(mHighlightAllowed ? View.VISIBLE : View.GONE);
    }
}
