/*
 * Registration screen; requireSession is overridden to return false for it. The signup button
 * checks the form in a fixed order and stops at the first failure, showing a message and focusing
 * the field at fault. Only when every check passes is the register request sent. On success the
 * returned auth token goes into the shared App instance, ProfileSettingsActivity opens and this
 * screen finishes. The policy text opens the terms page in UrlActivity.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.account.IrrAccountRegisterRequest;
import com.quaranex.irr.android.api.response.account.IrrAccountRegisterResponse;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppTextField;

public class SignupActivity extends BaseActivity
{
    @BindView(R.id.action_bar)
    AppActionBar actionBar;

    @BindView(R.id.email)
    AppTextField emailView;

    @BindView(R.id.password_view)
	AppTextField passwordView;

    @BindView(R.id.password_repeat_view)
	AppTextField passwordRepeatView;

    @BindView(R.id.inspect_policy_view)
	TextView inspectPolicyView;

    @BindView(R.id.agree_with_policy)
    CheckBox agreeWithPolicy;

    @BindView(R.id.signup)
    Button signup;

    public static void start(Activity activity)
    {
        new IntentBuilder(SignupActivity.class).start(activity);
    }

	@Override
	protected boolean requireSession() {
		return false;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(2130968616);
        ButterKnife.bind(this);

        actionBar.setLeftButtonDrawable(getResources().getDrawable(2130837615));
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        signup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final String email = emailView.getText().toString();
                final String password = passwordView.getText().toString();
                final String passwordRepeat = passwordRepeatView.getText().toString();

                // The checks run in this order: empty email, malformed email (for example "abc"),
                // empty password, password under 6 characters ("12345" fails, "123456" passes),
                // mismatched repeat, unchecked agreement. An empty email and an empty password
                // show the same message.
                if (email.equals(""))
                {
                    showMessage(2131230968);
                    emailView.requestFocus();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                {
                    showMessage(2131230974);
                    emailView.requestFocus();
                } else if (password.equals(""))
                {
                    showMessage(2131230968);
                    passwordView.requestFocus();
                } else if (password.length() < 6)
                {
                    showMessage(2131230933);
                    passwordView.requestFocus();
                } else if(!password.equals(passwordRepeat))
                {
                    showMessage(2131230934);
                    passwordRepeatView.requestFocus();
                } else if(agreeWithPolicy.isChecked() == false)
                {
                    showMessage(2131230916);
                    agreeWithPolicy.requestFocus();
                } else {
					new ApiRequest<IrrAccountRegisterResponse>(SignupActivity.this)
					{
						@Override
						protected IrrAccountRegisterResponse makeRequest(IApi api) throws ApiException, NetworkException
						{
							// The request uses the email and password captured when the button was
							// clicked, so edits made while it is running don't change it.
							return api.account().accountRegister(new IrrAccountRegisterRequest(email, password));
						}

						@Override
						protected void gotResponse(IrrAccountRegisterResponse response)
						{
							// The token is stored before ProfileSettingsActivity starts, so that
							// screen starts with the new token already set.
							App.shared().setToken(response.getAuthToken());

							ProfileSettingsActivity.start(SignupActivity.this);

							// Finishing removes signup from the back stack, so going back from
							// profile settings does not return to this form.
							finish();
						}
					};
                }
            }
        });

        inspectPolicyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the terms page in UrlActivity, with a string resource as the title.
                UrlActivity.start(SignupActivity.this, "http://classifieds.example/terms/ps/", getResources().getString(2131230941));
            }
        });
    }
}
