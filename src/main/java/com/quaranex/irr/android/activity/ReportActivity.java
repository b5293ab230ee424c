/*
 * Collects a complaint about an advertisement and sends it to the API. start passes the ad as the
 * "advert" extra. onCreate reads it, fills the reason spinner with six labels from resources, and
 * keeps russianReasons as the texts actually submitted, matched to the labels by position. The
 * report button requires an email, then posts the ad id, chosen reason, email and description; on
 * a response it confirms and goes back.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.advertisements.IrrComplainRequest;
import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppButton;
import com.quaranex.irr.android.view.AppSpinnerView;
import com.quaranex.irr.android.view.AppTextField;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity
{
    @BindView(R.id.action_bar) AppActionBar actionBar;
    @BindView(R.id.reason_view) AppSpinnerView reasonView;
    @BindView(R.id.email_view) AppTextField emailView;
    @BindView(R.id.description_view) AppTextField descriptionView;
    @BindView(R.id.report) AppButton report;
    /**
     * Ad being reported, read from the "advert" extra; its id is sent with the complaint.
     */
    private IrrAdvertisementModel advert;
    private List<String> russianReasons;

    public static void start(Activity activity, IrrAdvertisementModel ad)
    {
        new IntentBuilder(ReportActivity.class)
            .putObject("advert", ad)
            .start(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(2130968614);
        ButterKnife.bind(this);

        advert = getObjectExtra("advert", IrrAdvertisementModel.class);

        Resources r = getResources();

        // Displayed labels come from string resources, so their text follows the device locale
        // while the submitted reason text does not.
        List<String> reasons = new ArrayList<String>();
        reasons.add(r.getString(2131230965));
        reasons.add(r.getString(2131230868));
        reasons.add(r.getString(2131230867));
        reasons.add(r.getString(2131230853));
        reasons.add(r.getString(2131230829));
        reasons.add(r.getString(2131230931));

        // Reason texts sent with the complaint, in the same order as the displayed options
        russianReasons = new ArrayList<>();
        russianReasons.add("Спам, дубль или общая реклама");
        russianReasons.add("Неверный регион, рубрика");
        russianReasons.add("Некорректная информация, цена, фото");
        russianReasons.add("Мошенничество или противоречит закону");
        russianReasons.add("Компания, выдающая себя за частное лицо");
        russianReasons.add("Другое");

        reasonView.setOptions(reasons);

        App app = App.shared();
        // With a session the email is prefilled from App's stored profile; otherwise the user
        // types it.
        if (app.hasSession()) {
            IrrUserInfoModel userInfo = app.getProfileInfo();
            emailView.setText(userInfo.getEmail());
        }

        actionBar.setLeftButtonDrawable(getResources().getDrawable(2130837615));
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ReportActivity.this.onBackPressed();
            }
        });

        report.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The spinner index maps directly to the text sent: picking the sixth displayed
                // option, index 5, submits "Другое". A reason added to only one of the two lists
                // breaks this mapping.
                final String reason = russianReasons.get(reasonView.getSelectedIndex());
                final String email = emailView.getText().toString();
                // Email is the only required field; an empty description is sent as an empty
                // message.
                if (email.equals("")) {
                    emailView.requestFocus();
                    showMessage(2131230968);
                } else {
                    final String msg = descriptionView.getText().toString();

                    new ApiRequest<IrrBaseResponse>(ReportActivity.this)
                    {
                        @Override
                        protected IrrBaseResponse makeRequest(IApi api)
                                throws ApiException, NetworkException
                        {
                            // Sends the ad id, the fixed reason text, the email and the free-text
                            // description in one complaint request.
                            return api.advertisements().complain(
                                    new IrrComplainRequest(advert.getId(), reason, email, msg)
                            );
                        }

                        @Override
                        protected void gotResponse(IrrBaseResponse response)
                        {
                            // On success a confirmation message is shown, and the screen closes by
                            // the same back action as the action bar's left button.
                            ReportActivity.this.showMessage(2131230830);
                            ReportActivity.this.onBackPressed();
                        }
                    };
                }
            }
        });
    }
}
