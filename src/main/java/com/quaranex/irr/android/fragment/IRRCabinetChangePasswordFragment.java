/*
 * Checks the current password and a new password typed twice, then hands the pair to a registered
 * listener. onCreateView only inflates the layout. onViewCreated binds the three fields and the
 * button, so doChangePassword needs it to have run first. A click on the button and any editor
 * action on the repeat field both lead to the same check. Failures are shown through the host
 * activity, cast to BaseActivity.
 */
package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.BaseActivity;

public class IRRCabinetChangePasswordFragment extends SherlockFragment implements View.OnClickListener
{

    private EditText oldPassword;
    private EditText newPassword1;
    private EditText newPassword2;
    private View btnChangePass;

    /**
     * Receives the old password and the first new password once all checks pass. The fragment does
     * no network work itself.
     */
    public static interface IRRCabinetChangePasswordFragmentListener
    {

        public void onChangePassword(String oldPassword, String newPassword);

    }

    /**
     * May be null; a passing check then ends without any effect.
     */
    private IRRCabinetChangePasswordFragmentListener changePasswordFragmentEventsListener;

    public IRRCabinetChangePasswordFragment()
    {
        super();
    }


    public IRRCabinetChangePasswordFragmentListener getChangePasswordFragmentEventsListener()
    {
        return changePasswordFragmentEventsListener;
    }

    public void setChangePasswordFragmentEventsListener(final IRRCabinetChangePasswordFragmentListener changePasswordFragmentEventsListener)
    {
        this.changePasswordFragmentEventsListener = changePasswordFragmentEventsListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_cabinet_chpass, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        oldPassword = (EditText) view.findViewById(R.id.old_password);
        newPassword1 = (EditText) view.findViewById(R.id.new_pasword_1);
        newPassword2 = (EditText) view.findViewById(R.id.new_pasword_2);
        btnChangePass = view.findViewById(R.id.btn_chpass);

        btnChangePass.setOnClickListener(this);

        // The handler returns true for every action id and key event. Any editor action on the
        // repeat field, including Enter, therefore submits the form and is consumed.
        newPassword2.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent)
            {
                doChangePassword();
                return true;
            }
        });
    }

    @Override
    public void onClick(final View view)
    {
        doChangePassword();
    }

    /**
     * Runs three checks in order and stops at the first failure, showing one message. The old
     * password must not be empty, the new one must be at least six characters, and the two copies
     * must match. For example, "12345" typed twice fails on length even though the copies match.
     */
    private void doChangePassword()
    {
        final String oldPass = oldPassword.getText().toString();
        final String newPass1 = newPassword1.getText().toString();
        final String newPass2 = newPassword2.getText().toString();

        if (TextUtils.isEmpty(oldPass))
        {
            ((BaseActivity) getSherlockActivity()).showMessage(R.string.chpass_provide_old_password, null);
        }
        else if (TextUtils.isEmpty(newPass1) || newPass1.length() < 6)
        {
            ((BaseActivity) getSherlockActivity()).showMessage(R.string.chpass_provide_new_password, null);
        }
        else if (!newPass1.equals(newPass2))
        {
            ((BaseActivity) getSherlockActivity()).showMessage(R.string.chpass_new_passwords_match_fail, null);
        }
        else
        {
            // Only the first new password is passed on; by this point it equals the second.
            if (changePasswordFragmentEventsListener != null) changePasswordFragmentEventsListener.onChangePassword(oldPass, newPass1);
        }

    }
}
