package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertProductPostRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertProductsNonceRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertProductsRequest;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertGetResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertProductsNonceResponse;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertProductsResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAppProductModel;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.util.IntentUtil;
import com.quaranex.irr.android.view.AppActionBar;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paid promotion of the "advert" extra: lists the products the backend offers for it, buys the
 * tapped one through Google Play's in-app billing, posts the receipt and returns the promoted
 * advert as the "advert" result.
 */
public class AdvertProductsActivity extends BaseActivity {
    private static final int PURCHASE = 1001;

    private IrrAdvertisementModel advert;
    private List<IrrAppProductModel> products = new ArrayList<>();
    private IrrAppProductModel bought;
    private IInAppBillingService billing;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billing = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billing = null;
        }
    };

    public static void startForResult(Activity from, IrrAdvertisementModel advert, int requestCode) {
        new IntentBuilder(AdvertProductsActivity.class)
                .putObject("advert", advert)
                .startForResult(from, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_products);
        // Play's billing can't be had here: the service this build carries (stubs/billing) answers it.
        bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(getPackageName()), connection, Context.BIND_AUTO_CREATE);

        advert = IntentUtil.getObjectExtra(getIntent(), "advert", IrrAdvertisementModel.class);
        AppActionBar actionBar = (AppActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(advert.getTitle());
        actionBar.setLeftButtonDrawable(getResources().getDrawable(R.drawable.ic_back));
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final ListView list = (ListView) findViewById(R.id.products);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buy(products.get(position));
            }
        });
        new ApiRequest<IrrAdvertProductsResponse>(this) {
            @Override
            protected IrrAdvertProductsResponse makeRequest(IApi api) throws ApiException, NetworkException {
                return api.advertisements().products(new IrrAdvertProductsRequest(advert.getId()).setAuthToken(App.shared().getToken()));
            }

            @Override
            protected void gotResponse(IrrAdvertProductsResponse response) {
                products = response.getAppConfig();
                List<String> titles = new ArrayList<>();
                for (IrrAppProductModel product : products) {
                    titles.add(product.getProductTitle());
                }
                list.setAdapter(new ArrayAdapter<>(AdvertProductsActivity.this, android.R.layout.simple_list_item_1, titles));
            }
        };
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    /** Gets a nonce for the developer payload, then asks Play for the purchase screen. */
    private void buy(final IrrAppProductModel product) {
        new ApiRequest<IrrAdvertProductsNonceResponse>(this) {
            @Override
            protected IrrAdvertProductsNonceResponse makeRequest(IApi api) throws ApiException, NetworkException {
                return api.advertisements().nonce(new IrrAdvertProductsNonceRequest().setAuthToken(App.shared().getToken()));
            }

            @Override
            protected void gotResponse(IrrAdvertProductsNonceResponse response) {
                try {
                    String payload = advert.getId() + ":" + product.getProductId() + ":" + response.getNonce();
                    Bundle buy = billing.getBuyIntent(3, getPackageName(), product.getInAppId(), "inapp", payload);
                    PendingIntent screen = buy.getParcelable("BUY_INTENT");
                    if (buy.getInt("RESPONSE_CODE") != 0 || screen == null) {
                        showMessage(R.string.purchase_not_completed);
                        return;
                    }
                    bought = product;
                    startIntentSenderForResult(screen.getIntentSender(), PURCHASE, new Intent(), 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage(R.string.purchase_not_completed);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PURCHASE) return;
        if (resultCode != RESULT_OK || data == null || data.getIntExtra("RESPONSE_CODE", 1) != 0) {
            showMessage(R.string.purchase_not_completed);
            return;
        }
        final String receipt = data.getStringExtra("INAPP_PURCHASE_DATA");
        final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        try {
            billing.consumePurchase(3, getPackageName(), new JSONObject(receipt).optString("purchaseToken"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiRequest<IrrAdvertGetResponse>(this) {
            @Override
            protected IrrAdvertGetResponse makeRequest(IApi api) throws ApiException, NetworkException {
                return api.advertisements().productPost(new IrrAdvertProductPostRequest(advert.getId(), bought.getProductId())
                        .setReceipt(receipt).setSignature(signature).setAuthToken(App.shared().getToken()));
            }

            @Override
            protected void gotResponse(IrrAdvertGetResponse response) {
                setResult(RESULT_OK, new IntentBuilder().putObject("advert", response.getAdvertisement()).getIntent());
                finish();
            }
        };
    }
}
