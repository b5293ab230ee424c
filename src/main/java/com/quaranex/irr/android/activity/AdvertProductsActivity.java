package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.util.IntentUtil;
import com.quaranex.irr.android.view.AppActionBar;

/**
 * Paid promotion of the "advert" extra. For now it only shows which advert it is for.
 */
public class AdvertProductsActivity extends BaseActivity {

    public static void startForResult(Activity from, IrrAdvertisementModel advert, int requestCode) {
        new IntentBuilder(AdvertProductsActivity.class)
                .putObject("advert", advert)
                .startForResult(from, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_products);

        IrrAdvertisementModel advert = IntentUtil.getObjectExtra(getIntent(), "advert", IrrAdvertisementModel.class);
        AppActionBar actionBar = (AppActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(advert != null ? advert.getTitle() : "");
        actionBar.setLeftButtonDrawable(getResources().getDrawable(R.drawable.ic_back));
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
