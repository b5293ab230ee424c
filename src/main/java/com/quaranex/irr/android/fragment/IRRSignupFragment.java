/*
 * Collects an email and a password for a new account and passes them to a listener, or tells the
 * listener the user chose login instead; it does no validation itself. Views are bound and click
 * handlers set in onViewCreated. The sign-up button and the keyboard action on the password field
 * both lead to the same onSignup call with the current texts.
 */
package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.R;

public class IRRSignupFragment extends SherlockFragment implements View.OnClickListener
{
    public interface IRRSignupFragmentListener
    {
        public void onLogin();
        public void onSignup(final String email, final String password);
    }

    private IRRSignupFragmentListener signupFragmentEventsListener;

    private EditText login, password;
    private View btnLogin, btnSignup;

    public IRRSignupFragmentListener getSignupFragmentEventsListener()
    {
        return signupFragmentEventsListener;
    }

    public void setSignupFragmentEventsListener(IRRSignupFragmentListener signupFragmentEventsListener)
    {
        this.signupFragmentEventsListener = signupFragmentEventsListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view=inflater.inflate(R.layout.fragment_signup, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        login=(EditText)view.findViewById(R.id.login);
        password=(EditText)view.findViewById(R.id.password);
        btnLogin=view.findViewById(R.id.btn_login);
        btnSignup=view.findViewById(R.id.btn_signup);

        btnLogin.setOnClickListener(this);
        btnSignup.setOnClickListener(this);

        // Any keyboard action on the password field submits the form, the same as the sign-up
        // button. Returning true consumes the event.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                if (signupFragmentEventsListener!=null) signupFragmentEventsListener.onSignup(login.getText().toString(), password.getText().toString());
                return true;
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Nothing happens without a listener. The login button sends no field values, only the
        // bare onLogin call.
        if (signupFragmentEventsListener!=null)
        {
            switch (view.getId())
            {
                case R.id.btn_login: signupFragmentEventsListener.onLogin(); break;
                case R.id.btn_signup: signupFragmentEventsListener.onSignup(login.getText().toString(), password.getText().toString()); break;
            }
        }
    }
}
