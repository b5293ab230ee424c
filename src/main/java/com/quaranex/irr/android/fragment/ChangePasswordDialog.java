/*
 * Dialog fragment that inflates a change-password form, binds its fields with ButterKnife and
 * wraps the form in an AlertDialog. The change button checks the three entries in order, and on
 * the first failure it shows a message and focuses that field. Only when all three are filled and
 * the two new entries match does it build an API request that sends the stored token with the old
 * and new passwords. gotResponse shows a confirmation and dismisses the dialog, while cancel just
 * dismisses it. The host activity must be a BaseActivity, because it is cast to one for messages
 * and requests.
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

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.account.IrrChangePasswordRequest;
import com.quaranex.irr.android.api.response.IrrBaseResponse;
import com.quaranex.irr.android.view.AppTextField;

public class ChangePasswordDialog extends DialogFragment {

  @BindView(R.id.old_password)
  AppTextField oldPasswordView;
  @BindView(R.id.new_password)
  AppTextField newPasswordView;
  @BindView(R.id.repeat_password)
  AppTextField newPasswordRepeatView;

  @BindView(R.id.change_password)
  Button changePassword;
  @BindView(R.id.cancel)
  Button cancel;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final BaseActivity activity = (BaseActivity) getActivity();
    LayoutInflater inflater = activity.getLayoutInflater();
    View root = inflater.inflate(R.layout.dialog_change_password, null);
    // Binding must happen before the listeners below are set, since the button fields are null
    // until then.
    ButterKnife.bind(this, root);

    final AlertDialog dialog = new AlertDialog.Builder(activity).setView(root).create();

    changePassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Values are read at click time and held as finals so the anonymous request can capture
        // them.
        final String oldPassword = oldPasswordView.getText().toString();
        final String newPassword = newPasswordView.getText().toString();
        final String newPasswordRepeat = newPasswordRepeatView.getText().toString();

        // Checks stop at the first failure; for example, old filled, new "abc" and repeat "abd"
        // pass the empty checks, fail the match check and focus the repeat field.
        if (oldPassword.equals("")) {
          activity.showMessage(R.string.all_fields_are_necessary);
          oldPasswordView.requestFocus();
        } else if (newPassword.equals("")) {
          activity.showMessage(R.string.all_fields_are_necessary);
          newPasswordView.requestFocus();
        } else if (newPasswordRepeat.equals("")) {
          activity.showMessage(R.string.all_fields_are_necessary);
          newPasswordRepeatView.requestFocus();
        } else if (!newPassword.equals(newPasswordRepeat)) {
          activity.showMessage(R.string.passwords_do_not_match);
          newPasswordRepeatView.requestFocus();
        } else {
          new ApiRequest<IrrBaseResponse>(activity) {
            @Override
            protected IrrBaseResponse makeRequest(IApi api) throws ApiException, NetworkException {
              return api.account().changePassword(
                      new IrrChangePasswordRequest(App.shared().getToken(), oldPassword, newPassword)
              );
            }

            @Override
            protected void gotResponse(IrrBaseResponse response) {
              activity.showMessage(R.string.password_changed);

              dialog.dismiss();
            }
          };
        }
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
