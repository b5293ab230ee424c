/*
 * Signs a user in with email and password, or sends them to signup, password recovery, a social
 * login flow, or away without logging in. A password login is two chained requests: the login call
 * yields an auth token, and only once the profile for that token is fetched are the token and
 * profile stored in App.shared() and the screen closed. The social buttons all start the same web
 * flow with request code 1, and a successful return from it moves on to profile settings. onResume
 * closes the screen whenever a session already exists.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.account.IrrAccountProfileRequest;
import com.quaranex.irr.android.api.request.account.IrrLoginRequest;
import com.quaranex.irr.android.api.response.account.IrrAccountProfileResponse;
import com.quaranex.irr.android.api.response.account.IrrLoginResponse;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.fragment.ForgotPasswordDialog;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppTextField;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.email)
    AppTextField emailView;
    @BindView(R.id.password_view)
    AppTextField passwordView;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.forgot_password)
    Button forgotPassword;
    @BindView(R.id.signup)
    Button signup;

    @BindView(R.id.facebook)
    ImageButton facebook;
    @BindView(R.id.googleplus)
    ImageButton googleplus;
    @BindView(R.id.vk)
    ImageButton vk;
    @BindView(R.id.okru)
    ImageButton okru;

    @BindView(R.id.skip_login)
    Button skipLogin;

    public static void start(Activity activity) {
        new IntentBuilder(LoginActivity.class)
                .start(activity);
    }

    /**
     * Answers BaseActivity's hook with false. This screen is where users without a session land,
     * as ProfileAdvertsActivity.start shows.
     */
    @Override
    protected boolean requireSession() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968610);

        ButterKnife.bind(this);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email = emailView.getText().toString();
                final String password = passwordView.getText().toString();

                // An empty email and an empty password show the same message. Email is checked
                // first, focus goes to the first empty field, and no request is sent.
                if(email.equals("")){
                    showMessage(2131230968);
                    emailView.requestFocus();
                    return;
                }

                if(password.equals("")){
                    showMessage(2131230968);
                    passwordView.requestFocus();
                    return;
                }

                // Actually sign into app and get an Authorization token
                new ApiRequest<IrrLoginResponse>(LoginActivity.this) {
                    @Override
                    protected IrrLoginResponse makeRequest(IApi api)
                            throws ApiException, NetworkException {
                        return api.account().login(new IrrLoginRequest(email, password));
                    }

                    // Successfully got authorization token, get the user info associated with the
                    // token
                    @Override
                    protected void gotResponse(IrrLoginResponse response) {
                        // The token is kept only in this local until the profile request succeeds,
                        // so a failed profile fetch leaves App without a token.
                        final String authToken = response.getAuthToken();
                        new ApiRequest<IrrAccountProfileResponse>(LoginActivity.this){

                            @Override
                            protected IrrAccountProfileResponse makeRequest(IApi api)
                                    throws ApiException, NetworkException {
                                return api.account().accountProfile(new IrrAccountProfileRequest(authToken));
                            }

                            @Override
                            protected void gotResponse(IrrAccountProfileResponse response) {
                                // The token is saved before the profile info. The welcome text
                                // formats the entered email into the string resource.
                                App.shared().setToken(authToken);
                                App.shared().setProfileInfo((IrrUserInfoModel) response.getUserInfoModel());
                                showMessage(getString(2131230906, email));
                                // Since everything was successful, just leave the activity at this point
                                finish();
                            }
                        };
                    }
                };
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                new ForgotPasswordDialog().show(fm, "forgot_password");
            }
        });

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignupActivity.start(LoginActivity.this);
            }
        });

        // One listener serves all four social buttons and ignores which view was tapped, so each
        // starts the identical UrlActivity flow. Request code 1 must match the check in
        // onActivityResult.
        View.OnClickListener socialLoginListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UrlActivity.startForSocialAuth(LoginActivity.this, 1);
            }

        };

        facebook.setOnClickListener(socialLoginListener);
        googleplus.setOnClickListener(socialLoginListener);
        vk.setOnClickListener(socialLoginListener);
        okru.setOnClickListener(socialLoginListener);

        skipLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without creating a session.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so a session set while it was in the background
        // closes it.
        if(App.shared().hasSession()) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful social login counts, that is code 1 from startForSocialAuth with
        // RESULT_OK. Profile settings then opens and this screen closes, so back does not return
        // to login; a cancelled flow leaves the user here.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            ProfileSettingsActivity.start(this);
            finish();
        }
    }

}
