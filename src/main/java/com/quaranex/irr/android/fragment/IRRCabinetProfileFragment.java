/*
 * Shows the email from the stored ApiUserInfo in the login view and forwards taps on three buttons
 * and the news checkbox to a listener. onViewCreated binds the views and registers this fragment
 * as the click handler for all four. A single onClick then dispatches on view id. The fragment
 * performs none of these actions itself. The checkbox is not set from stored data, so it starts in
 * the state given by the layout.
 */
package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.cabinet.ApiUserInfo;
import com.quaranex.irr.android.util.IRRSettings;

public class IRRCabinetProfileFragment extends SherlockFragment implements View.OnClickListener
{

    private TextView   email;
    private CheckBox   chkSubscribe;
    /**
     * Read once in onViewCreated and used only to fill the email text.
     */
    private ApiUserInfo userInfo;

    private View btnLogout;
    private View btnChangePassword;
    private View btnChangeInfo;

    /**
     * One callback per control. onToogleNewsSubscription receives the checkbox state as it is
     * after the tap.
     */
    public static interface IRRCabinetProfileFragmentListener
    {
        public void onChangeInformation();

        public void onChangePassword();

        public void onLogoff();

        public void onToogleNewsSubscription(boolean checked);
    }

    private IRRCabinetProfileFragmentListener cabinetProfileFragmentListener;

    public IRRCabinetProfileFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_cabinet_profile, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        email = (TextView) view.findViewById(R.id.login);
        btnChangePassword = view.findViewById(R.id.btn_change_password);
        btnChangeInfo = view.findViewById(R.id.btn_change_contact_info);
        btnLogout = view.findViewById(R.id.btn_logoff);
        chkSubscribe = (CheckBox) view.findViewById(R.id.subscribe_to_news_checkbox);

        btnChangePassword.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnChangeInfo.setOnClickListener(this);
        chkSubscribe.setOnClickListener(this);

        userInfo = IRRSettings.getUserInfo();
        // When no user info is stored, the text is blanked instead of dereferencing null.
        email.setText(userInfo != null ? userInfo.getEmail() : "");

    }

    public IRRCabinetProfileFragmentListener getCabinetProfileFragmentListener()
    {
        return cabinetProfileFragmentListener;
    }

    public void setCabinetProfileFragmentListener(final IRRCabinetProfileFragmentListener cabinetProfileFragmentListener)
    {
        this.cabinetProfileFragmentListener = cabinetProfileFragmentListener;
    }

    @Override
    public void onClick(final View view)
    {
        // Without a listener every tap is ignored. Ids outside the switch also have no effect.
        if (cabinetProfileFragmentListener != null)
        {
            switch (view.getId())
            {
                case R.id.btn_change_password:
                    cabinetProfileFragmentListener.onChangePassword();
                    break;

                case R.id.btn_change_contact_info:
                    cabinetProfileFragmentListener.onChangeInformation();
                    break;

                // A CheckBox toggles itself before its click listener runs, so isChecked here
                // reports the new state.
                case R.id.subscribe_to_news_checkbox:
                    cabinetProfileFragmentListener.onToogleNewsSubscription(chkSubscribe.isChecked());
                    break;

                case R.id.btn_logoff:
                    cabinetProfileFragmentListener.onLogoff();
                    break;

            }
        }
    }
}
