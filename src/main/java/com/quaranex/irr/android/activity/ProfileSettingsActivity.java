/*
 * Shows the signed-in user's profile for editing and offers region choice, password change and
 * logout. start fetches the profile first, stores it in App and opens this screen with it as the
 * "profileInfo" extra, which onCreate uses to fill the form; without a session, start goes to
 * login instead. Save checks the form, sends the edited values, then fetches the profile again so
 * App holds the server's copy before the screen finishes. Each ApiRequest here is only
 * constructed, with no further call, and its gotResponse carries the next step.
 */
package com.quaranex.irr.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.account.IrrAccountEditRequest;
import com.quaranex.irr.android.api.request.account.IrrAccountProfileRequest;
import com.quaranex.irr.android.api.request.account.IrrLogoutRequest;
import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.api.response.account.IrrAccountProfileResponse;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.fragment.ChangePasswordDialog;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppButton;
import com.quaranex.irr.android.view.AppButtonField;
import com.quaranex.irr.android.view.AppSwitchView;
import com.quaranex.irr.android.view.AppTextField;

import java.io.UnsupportedEncodingException;

public class ProfileSettingsActivity extends BaseActivity
{
    @BindView(R.id.action_bar) AppActionBar actionBar;
    @BindView(R.id.first_name_view) AppTextField firstNameView;
    @BindView(R.id.last_name_view) AppTextField lastNameView;
    @BindView(R.id.secondary_email_view) AppTextField secondaryEmailView;
    @BindView(R.id.phone_view) AppTextField phoneView;
    @BindView(R.id.city_button) AppButtonField cityButton;
    @BindView(R.id.subscribe) AppSwitchView subscribe;
    @BindView(R.id.save) AppButton save;
    @BindView(R.id.change_password) AppButtonField changePassword;
    @BindView(R.id.logout) AppButton logout;
    /**
     * Profile read from the intent in onCreate. It stays null when the extra is missing; the form
     * fields are then left unfilled, and the city is set only later by onResume.
     */
    IrrUserInfoModel profileInfo;

    /**
     * Opens the screen only after a profile fetch answers, so onCreate receives data from this
     * request. Without a session it routes to login and never calls the API.
     */
    public static void start(final BaseActivity activity)
    {
        if (App.shared().hasSession()) {
            new ApiRequest<IrrAccountProfileResponse>(activity)
            {
                @Override
                protected IrrAccountProfileResponse makeRequest(IApi api)
                        throws ApiException, NetworkException
                {
                    return api.account().accountProfile(new IrrAccountProfileRequest(App.shared().getToken()));
                }

                @Override
                protected void gotResponse(IrrAccountProfileResponse response)
                {
                    // App's stored profile is replaced before the screen is launched, with the
                    // same object as its extra.
                    App.shared().setProfileInfo((IrrUserInfoModel) response.getUserInfoModel());
                    new IntentBuilder(ProfileSettingsActivity.class)
                        .putObject("profileInfo", response.getUserInfoModel())
                        .start(activity);
                }
            };
        } else {
            LoginActivity.start(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2130968613);
        // Binding must follow setContentView, since ButterKnife finds each annotated view in the
        // layout just inflated.
        ButterKnife.bind(this);

        profileInfo = getObjectExtra("profileInfo", IrrUserInfoModel.class);
        if (profileInfo != null) {
            firstNameView.setText(profileInfo.getFirstName());
            lastNameView.setText(profileInfo.getLastName());
            secondaryEmailView.setText(profileInfo.getOtherEmail());
            phoneView.setText(profileInfo.getPhone());
            // The switch means subscribed, so the stored flag is inverted: isDontSubscribe true
            // shows it off.
            subscribe.setChecked(! profileInfo.isDontSubscribe());
            // City comes from App's current region rather than from the profile, matching what
            // onResume shows.
            cityButton.setText(App.shared().getRegion().getFullName());
        }

        actionBar.setLeftButtonDrawable(getResources().getDrawable(2130837629));
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openNavigationDrawer();
            }
        });

        cityButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LocationChooserActivity.start(ProfileSettingsActivity.this);
            }
        });

        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // All inputs are read once at click time into finals, so the anonymous request
                // below captures a fixed snapshot even if the user keeps typing.
                final String firstName = firstNameView.getText().toString();
                final String lastName = lastNameView.getText().toString();
                final String secondaryEmail = secondaryEmailView.getText().toString();
                final String phone = phoneView.getText().toString();
                final String city = cityButton.getText().toString();

                // Checks run in order, and only the first failure is shown and focused. For
                // example, an empty first name with a 3-character phone reports only the name. The
                // phone rule counts characters, so "12345" fails and "123456" passes.
                if (firstName.equals("")) {
                    showMessage(2131230968);
                    firstNameView.requestFocus();
                } else if (lastName.equals("")) {
                    showMessage(2131230968);
                    lastNameView.requestFocus();
                } else if (phone.length() < 6) {
                    showMessage(2131230975);
                    phoneView.requestFocus();
                } else if (city.equals("")) {
                    showMessage(2131230973);
                    cityButton.requestFocus();
                } else {
                    new ApiRequest<IrrBaseResponse>(ProfileSettingsActivity.this) {
                        @Override
                        protected IrrBaseResponse makeRequest(IApi api)
                                throws ApiException, NetworkException
                        {
                            IrrAccountEditRequest.AccountNameValueContainer values = new IrrAccountEditRequest.AccountNameValueContainer();
                            values.put("first_name", firstName);
                            values.put("last_name", lastName);
                            values.put("phone", phone);
                            values.put("city", city);
                            // Sent as the inverse of the switch: checked gives dont_subscribe
                            // "false", unchecked gives "true".
                            values.put("dont_subscribe", subscribe.isChecked() ? "false" : "true");
                            // The secondary email is optional; an empty field omits other_email
                            // from the request instead of sending an empty value.
                            if (secondaryEmail != null && secondaryEmail.length() > 0) {
                                values.put("other_email", secondaryEmail);
                            }

                            try {
                                return api.account().accountEdit(
                                        new IrrAccountEditRequest(App.shared().getToken(), values)
                                );
                            } catch (UnsupportedEncodingException e) {
                                // An encoding failure while building the request is rethrown as
                                // ApiException with code UNDEFINED and a resource message, keeping
                                // makeRequest within its declared exceptions.
                                throw new ApiException("UNDEFINED", ProfileSettingsActivity.this.getResources().getString(2131230903));
                            }
                        }

                        @Override
                        protected void gotResponse(IrrBaseResponse response)
                        {
                            // After a successful edit the profile is fetched again so App stores
                            // the server's version. finish is reached only from this second
                            // response, so the screen stays open if no profile arrives.
                            new ApiRequest<IrrAccountProfileResponse>(ProfileSettingsActivity.this) {
                                @Override
                                protected IrrAccountProfileResponse makeRequest(IApi api)
                                        throws ApiException, NetworkException
                                {
                                    return api.account().accountProfile(new IrrAccountProfileRequest(App.shared().getToken()));
                                }

                                @Override
                                protected void gotResponse(IrrAccountProfileResponse response)
                                {
                                    App.shared().setProfileInfo((IrrUserInfoModel) response.getUserInfoModel());
                                    ProfileSettingsActivity.this.finish();
                                }
                            };
                        }
                    };
                }
            }
        });

        changePassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is shown through the support fragment manager under the tag
                // change_password.
                FragmentManager fm = getSupportFragmentManager();
                ChangePasswordDialog dialogFragment = new ChangePasswordDialog();
                dialogFragment.show(fm, "change_password");
            }
        });

        logout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new ApiRequest<IrrBaseResponse>(ProfileSettingsActivity.this) {
                    @Override
                    protected IrrBaseResponse makeRequest(IApi api)
                            throws ApiException, NetworkException
                    {
                        return api.account().logout(new IrrLogoutRequest(App.shared().getToken()));
                    }

                    @Override
                    protected void gotResponse(IrrBaseResponse response)
                    {
                        // The local token is dropped only once the server logout has answered.
                        App.shared().invalidateToken();

                        // CLEAR_TOP closes any activities stacked above an existing
                        // CategoryActivity, so back navigation does not return to them. This
                        // activity is then finished explicitly.
                        new IntentBuilder(CategoryActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start(ProfileSettingsActivity.this);

                        ProfileSettingsActivity.this.finish();
                    }
                };
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every return to the screen, including after the login or location screens close.
        // Without a session it sends the user to login again; otherwise it refreshes the city
        // label from App's region.
        if (! App.shared().hasSession()) {
            LoginActivity.start(this);
        } else {
            cityButton.setText(App.shared().getRegion().getFullName());
        }
    }
}
