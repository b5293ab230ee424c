package com.quaranex.irr.android.screen;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.vending.billing.IInAppBillingService;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRAdvertFragment;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvert;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvertResult;
import com.quaranex.irr.android.net.cmd.payment.ApiPaymentOption;
import com.quaranex.irr.android.net.cmd.payment.IRRCmdAssignPayment;
import com.quaranex.irr.android.net.cmd.payment.IRRCmdNonce;
import com.quaranex.irr.android.net.cmd.payment.IRRCmdNonceResult;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.crypt.RTBase64;
import eu.branebex.labs.android.robotools.ui.RTDialogs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one advert, offers call, SMS and mail actions for it, and runs the in-app billing purchase
 * for "sell faster" options.
 */
public class AdvertActivity extends BaseActivity implements IRRAdvertFragment.AdvertFragmentActionListener {

    public static final class Extra {
        public static final String AdvertId = "id";
        public static final String PictureUrl = "pictureUrl";
    }

    private IRRAdvertFragment advertFragment;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // billingService stays null until onServiceConnected runs, and onDestroy unbinds only when
        // it is non-null.
        // Play's billing can't be had here: the service this build carries (stubs/billing) answers it.
        bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(getPackageName()), billingServiceConnection, Context.BIND_AUTO_CREATE);
        initActionbar();
        loadIntent();
        // The result stays RESULT_CANCELED unless onMenuDrawerHome sets RESULT_OK before
        // finishing.
        setResult(RESULT_CANCELED);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (billingService != null) {
            unbindService(billingServiceConnection);
        }
    }

    private void loadIntent() {
        // Without an advert id extra, nothing is loaded.
        if (getIntent().hasExtra(Extra.AdvertId)) {

            // The picture url is an empty string, never null, when the extra is absent.
            String pic = "";
            if (getIntent().hasExtra(Extra.PictureUrl)) {
                pic = getIntent().getStringExtra(Extra.PictureUrl);
            }

            // A missing id reads as 0, which loadAdvert treats as invalid and finishes.
            loadAdvert(getIntent().getLongExtra(Extra.AdvertId, 0), pic);
        }
    }

    private void loadAdvert(final long id, final String picture) {
        // Ids of zero or below close the activity at once.
        if (id > 0) {
            new UIAsyncTask<Object, Object, ApiAdvert>(this) {

                // The activity closes once the error box is dismissed.
                @Override protected boolean onUITaskFailed(Throwable error) {
                    RTDialogs.showMessageBox(AdvertActivity.this, R.drawable.ic_launcher, "Error", error.getMessage(), new RTDialogs.RTModalDialogResultListener() {
                        @Override public void onDialogClosed() {
                            finish();
                        }
                    });
                    return true;
                }

                @Override protected ApiAdvert onUITaskBody(Object... params) {
                    IRRCmdGetAdvertResult result = (IRRCmdGetAdvertResult)new IRRCmdGetAdvert(id, picture).execute();
                    return result.getAdvert();
                }

                @Override protected void onUITaskFinished(ApiAdvert result) {
                    advertFragment.setAdvert(result);
                    // An advert with an empty title gets the placeholder string as the screen
                    // title.
                    setTitle(TextUtils.isEmpty(result.getTitle()) ? getString(R.string.empty_advert_title) : result.getTitle());
                }

                @Override protected void onUITaskCancelled() {

                }
            }.executeAsync();
        } else {
            finish();
        }
    }

    @Override public int getLayoutResource() {
        return R.layout.activity_advert;
    }
    
    @Override public void initializeViews() {
        advertFragment = (IRRAdvertFragment) getSupportFragmentManager().findFragmentById(R.id.advert_fragment);
        advertFragment.setAdvertFragmentActionListener(this);
    }
    
    private void initActionbar() {
        setFrontActivityMode(false);
    }
    
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.irr_menu_advert, menu);
        return true;
    }
    
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean result = false;
        
        switch (item.getItemId()) {
            
            // Home goes through onBackPressed, so photo mode is left before the screen closes.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
                
        }
        
        return result;
    }
    
    private IInAppBillingService billingService;
    ServiceConnection billingServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that onDestroy does not unbind a service that is already gone.
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Request code 1001 must match the check in onActivityResult. If BUY_INTENT is missing, the
     * resulting exception is caught here and only printed.
     */
    private void startPurchase(Bundle buyIntentBundle) {
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        try {
            // The fill-in intent is empty and the flags mask, flag values and extra flags are all
            // zero.
            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only successful results for the purchase request code are handled; anything else is
        // ignored.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {

                final int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                final String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                final JsonParser jsonParser = new JsonParser();
                JsonObject je = jsonParser.parse(purchaseData).getAsJsonObject();
                // The purchase token is what consumePurchase needs to release the product.
                final String token = je.get("purchaseToken").getAsString();

                System.err.println("Purchase: " + responseCode);

                if (!TextUtils.isEmpty(purchaseData)) {

                    // Consuming the product first lets the same in-app product be bought again.
                    // The server is told only if consumePurchase does not throw.
                    new UIAsyncTask(this) {
                        @Override protected boolean onUITaskFailed(Throwable error) {
                            return false;
                        }

                        @Override protected Object onUITaskBody(Object[] params) throws Exception {

                            // consume purchase on close.
                            billingService.consumePurchase(3, getPackageName(), token);

                            // no errors, call server
                            final IRRCmdAssignPayment pm = new IRRCmdAssignPayment(lastPurchasedAdvert, lastPurchasedOption, purchaseData, dataSignature);

                            pm.execute();

                            return true;
                        }

                        @Override protected void onUITaskFinished(Object result) {
                        }

                        @Override protected void onUITaskCancelled() {
                        }

                    }.execute();
                }

            }
        }
    }

    /**
     * Set just before the buy flow starts and read when its result arrives; they exist only in
     * this activity instance.
     */
    private ApiPaymentOption lastPurchasedOption;
    private ApiAdvert lastPurchasedAdvert;

    @Override
    public void onCallContact(final ApiAdvert advert) {
        
        // Numbers from both phone lists are merged. With more than one, the user picks; with
        // exactly one, it is used directly. An empty list makes get(0) throw.
        final List<String> phones = new ArrayList<String>();
        phones.addAll(advert.getPhone());
        phones.addAll(advert.getPhone2());
        
        if( phones.size() > 1 ) {
            RTDialogs.showOptionsDialog(this, getString(R.string.select_number_to_call), phones, 0, new RTDialogs.RTOptionsDialogResultListener() {
                
                @Override
                public void selectionCancelled() {
                    
                }
                
                @Override
                public void optionSelected(int index) {
                    // The index is the position in phones, because the dialog shows that list as
                    // is.
                    doPlaceCallTo(phones.get(index));
                }
            });
        } else {
            doPlaceCallTo(phones.get(0));
        }
    }

    @Override
    public void onTextContact(final ApiAdvert advert) {
        
        final List<String> phones = new ArrayList<String>();
        phones.addAll(advert.getPhone());
        phones.addAll(advert.getPhone2());
        
        if( phones.size() > 1 ) {
            RTDialogs.showOptionsDialog(this, getString(R.string.select_number_to_sms), phones, 0, new RTDialogs.RTOptionsDialogResultListener() {
                
                @Override
                public void selectionCancelled() {
                    
                }
                
                @Override
                public void optionSelected(int index) {
                    doComposeSmsMessageTo(phones.get(index));
                }
            });
        } else {
            doComposeSmsMessageTo(phones.get(0));
        }
    }

    @Override
    public void onMailContact(final ApiAdvert advert) {
        
        // Falls back to the user field when no contact address is given.
        final String to = TextUtils.isEmpty(advert.getContact()) ? advert.getUser() : advert.getContact();
        
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.advert_email_reply_subject,
             TextUtils.isEmpty(advert.getTitle()) ? getString(R.string.empty_advert_title) : advert.getTitle()));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, advert.getText());
     
        // The chooser lets the user pick any app that handles ACTION_SEND for text/plain.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.advert_email_reply_chooser_title)));
    }
    
    @Override
    public void onSellFaster(final ApiAdvert advert, final List<ApiPaymentOption> paymentOptions) {
        processPaymentOptionsListForAdvert(advert, paymentOptions);
    }
    
    private void doPlaceCallTo(final String phoneNumber) {
        // The user must confirm before ACTION_CALL dials, because that action places the call
        // without further prompts and needs the CALL_PHONE permission.
        RTDialogs.showYesNoDialog(this, R.drawable.ic_launcher, getString(R.string.call_warn_title), getString(R.string.call_warn_message,
              phoneNumber), getString(R.string.yes), getString(R.string.no), new RTDialogs.RTYesNoDialogResultListener() {

            @Override
            public void onYes() {
                final Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            }

            @Override
            public void onNo() {
                
            }

        });
    }

    private void doComposeSmsMessageTo(final String phoneNumber) {
        // The sms: uri opens a messaging app with the number filled in and an empty body.
        final Uri smsUri = Uri.parse("sms:" + phoneNumber);  
        final Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);  
        intent.putExtra("sms_body", ""); //  sms  body.
        startActivity(intent);
    }
    
    private void processPaymentOptionsListForAdvert(final ApiAdvert advert, final List<ApiPaymentOption> paymentOptions) {
        
        List<String> selectorData = new ArrayList<String>();
        
        // Titles are added in the same order as paymentOptions, so the selected index maps
        // straight back to an option.
        for (ApiPaymentOption paymentOption : paymentOptions) {
            selectorData.add(paymentOption.getTitleForUI());
        }
        
        RTDialogs.showOptionsDialog(this, getString(R.string.irr_sell_faster), selectorData, 0, new RTDialogs.RTOptionsDialogResultListener() {

            @Override
            public void selectionCancelled() {
                
            }
            
            @Override
            public void optionSelected(final int index) {
                purchaseSelectedOption(advert, paymentOptions.get(index));
            }
        });
    }
    

    /**
     * A server nonce is fetched first and embedded in the developer payload. The remembered advert
     * and option change only when a buy bundle came back.
     */
    private void purchaseSelectedOption(final ApiAdvert advert, final ApiPaymentOption paymentOption) {

        new UIAsyncTask(this) {

            private long nonce;
            private Bundle buyIntentBundle;
            private String payload;

            @Override
            protected boolean onUITaskFailed(Throwable error) {
                return false;
            }

            @Override
            protected Object onUITaskBody(Object[] params) throws Exception {
                IRRCmdNonceResult result = (IRRCmdNonceResult) new IRRCmdNonce().execute();
                nonce = result.getNonce();
                // In-app billing API version 3, product type "inapp".
                buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), paymentOption.getInapp_id(), "inapp", generateDeveloperPayload(advert, paymentOption, nonce));
                return true;
            }

            @Override
            protected void onUITaskFinished(Object result) {
                if (buyIntentBundle != null) {
                    lastPurchasedAdvert = advert;
                    lastPurchasedOption = paymentOption;
                    startPurchase(buyIntentBundle);
                }
            }

            @Override
            protected void onUITaskCancelled() {

            }
        }.executeAsync();

    }
    
    /**
     * Builds {"i":{"s":inapp id,"t":product id,"a":advert id,"n":nonce}} and Base64-encodes its
     * UTF-8 bytes. For example, nonce 42 gives "n":42 inside "i".
     */
    private String generateDeveloperPayload(final ApiAdvert advert, final ApiPaymentOption paymentOption, final long nonce) throws UnsupportedEncodingException {
        final JsonObject i = new JsonObject();
        i.addProperty("s", paymentOption.getInapp_id());
        i.addProperty("t", paymentOption.getProduct_id());
        i.addProperty("a", advert.getId());
        i.addProperty("n", nonce);
        
        final JsonObject o = new JsonObject();
        o.add("i", i);

        System.err.println(o.toString());
        // 2 = no line wrapping
        return RTBase64.encodeToString(o.toString().getBytes("utf-8"), 2);
    }

    @Override
    public void onMenuDrawerHome() {
        closeDrawerMenu();
        // Tells the caller that the user chose to go home.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves photo mode; only a second press closes the screen.
        if (advertFragment.isPhotoModeActive()) {
            advertFragment.disablePhotoMode();
        } else {
            super.onBackPressed();
        }
    }
}
