/*
 * Collects an email and a password and forwards login, sign-up and password-recovery requests to a
 * listener; it does no checks of its own. Views are bound in onViewCreated, where the login field
 * is also filled with the last used login from settings. Pressing the login button or the
 * keyboard's action key on the password field produces the same onLogin call with the current
 * texts.
 */
package com.quaranex.irr.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.util.IRRSettings;

public class IRRLoginFragment extends SherlockFragment implements View.OnClickListener
{
    public interface IRRLoginFragmentListener
    {
        public void onPasswordRecoverRequest();
        public void onSignup();
        public void onLogin(final String email, final String password);
    }

    private IRRLoginFragmentListener loginFragmentEventsListener;

    private EditText login, password;
    private View btnLogin, btnLostPassword, btnSignup;

    public IRRLoginFragmentListener getLoginFragmentEventsListener()
    {
        return loginFragmentEventsListener;
    }

    public void setLoginFragmentEventsListener(IRRLoginFragmentListener loginFragmentEventsListener)
    {
        this.loginFragmentEventsListener = loginFragmentEventsListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view=inflater.inflate(R.layout.fragment_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        login=(EditText)view.findViewById(R.id.login);
        password=(EditText)view.findViewById(R.id.password);
        btnLogin=view.findViewById(R.id.btn_login);
        btnSignup=view.findViewById(R.id.btn_signup);
        btnLostPassword=view.findViewById(R.id.lost_password_link);

        btnLogin.setOnClickListener(this);
        btnSignup.setOnClickListener(this);
        btnLostPassword.setOnClickListener(this);

        // The password variation, together with PasswordTransformationMethod, masks the
        // characters. The typeface is reset because the password input type otherwise switches the
        // field to a monospace font.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setTypeface(Typeface.DEFAULT);
        password.setTransformationMethod(new PasswordTransformationMethod());
        password.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                // Any editor action submits, whatever its id or key event. Returning true consumes
                // it, so the keyboard's default action does not run.
                if (loginFragmentEventsListener!=null) loginFragmentEventsListener.onLogin(login.getText().toString(), password.getText().toString());
                return true;
            }
        });

        login.setText(IRRSettings.getLastUsedLogin());
    }

    @Override
    public void onClick(View view)
    {
        // Clicks are ignored without a listener, and ids not in the switch do nothing.
        if (loginFragmentEventsListener!=null)
        {
            switch (view.getId())
            {
                case R.id.btn_login: loginFragmentEventsListener.onLogin(login.getText().toString(), password.getText().toString()); break;
                case R.id.lost_password_link: loginFragmentEventsListener.onPasswordRecoverRequest(); break;
                case R.id.btn_signup: loginFragmentEventsListener.onSignup(); break;
            }
        }
    }

    /**
     * Reads the field as typed at call time; this works only once onViewCreated has bound the
     * view.
     */
    public String getLogin()
    {
        return login.getText().toString();
    }
}
