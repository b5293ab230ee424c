/*
 * Dialog fragment that inflates a one-field form, binds it with ButterKnife and wraps it in an
 * AlertDialog. Pressing reset reads the email and creates an API request. Its makeRequest sends a
 * reset-password call with that email, and its gotResponse shows a sent message and dismisses the
 * dialog. Cancel only dismisses. The host activity must be a BaseActivity, because it is cast to
 * one.
 */
package com.quaranex.irr.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.account.IrrResetPasswordRequest;
import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.view.AppTextField;

public class ForgotPasswordDialog extends DialogFragment {

  @BindView(R.id.email) AppTextField emailView;
  @BindView(R.id.reset_password) Button resetPassword;
  @BindView(R.id.cancel) Button cancel;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final BaseActivity activity = (BaseActivity) getActivity();
    LayoutInflater inflater = activity.getLayoutInflater();
    View root = inflater.inflate(R.layout.dialog_forgot_password, null);
    // Must run before the listeners are attached, as the bound fields are null until then.
    ButterKnife.bind(this, root);

    // Held final so both button callbacks can dismiss this same dialog.
    final AlertDialog dialog = new AlertDialog.Builder(activity).setView(root).create();

    resetPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Read on each click and held final so the anonymous request captures the current entry.
        final String email = emailView.getText().toString();

        new ApiRequest<IrrBaseResponse>(activity) {
          @Override
          protected IrrBaseResponse makeRequest(IApi api) throws ApiException, NetworkException {
            return api.account().resetPassword(new IrrResetPasswordRequest(email));
          }

          @Override
          protected void gotResponse(IrrBaseResponse response) {
            activity.showMessage(R.string.reset_password_email_sent);

            dialog.dismiss();
          }
        };
      }
    });

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    return dialog;
  }
}
