/*
 * Collects an email, a password and its confirmation, and enables the register button only while
 * all three are valid. Submitting sends Signup and, if that returns true, a Login with the same
 * credentials. After a successful login the user is stored in Settings, the menu is restored with
 * the profile item, this screen closes and ProfileFragment opens in registration mode. The text
 * watcher, the keyboard action and onViewCreated all go through checkData, which keeps the button
 * state current.
 */
package com.quaranex.irr.android.screen.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.account.Login;
import com.quaranex.irr.android.api.account.Signup;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.util.ButtonCallback;
import com.quaranex.irr.android.util.Settings;
import com.quaranex.irr.android.view.ProgressButton;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.hardware.DeviceInfo;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;

@InjectContent(R.layout.fragment_reg)
public class RegFragment extends Fragment implements View.OnClickListener {
	@Handle(Handle.Type.TEXT_EDIT) @InjectView(R.id.email) private EditText mEmail;
	@Handle(Handle.Type.TEXT_EDIT) @InjectView(R.id.password) private EditText mPassword;
	@Handle(Handle.Type.TEXT_EDIT) @InjectView(R.id.password_confirm) private EditText mPasswordConfirm;
	@Handle(Handle.Type.CLICK) @InjectView(R.id.reg_button) private View mRegButton;
	@InjectView (R.id.reg) private ProgressButton reg;

	/**
	 * Runs checkData after every text change, so the button tracks the fields as the user types.
	 */
	@Listener private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			checkData();
		}
	};

    @Override
    protected void onHomePressed() {
        toggleMainMenu();
    }

    @Override
	public void onViewCreated(View view, Bundle savedState) {
		super.onViewCreated(view, savedState);
		// The device owner's email is filled in only when the field is empty, so text already
		// entered is kept.
		if (mEmail.getText().length() <= 0) {
			mEmail.setText(DeviceInfo.getOwnerEmail(getContext()));
		}
		mPasswordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Enter or Done submits only when checkData passes; event is null for plain IME
				// actions, so it is checked before use, and returning false leaves the key to
				// default handling.
				if (checkData()
						&& ((actionId == EditorInfo.IME_ACTION_DONE) || event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
						event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSignUp(mEmail.getText().toString(), mPassword.getText().toString());
					handled = true;
				}
				return handled;
			}
		});
		checkData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reg_button:
				// No fresh check here: the button is enabled only while checkData last returned
				// true.
				doSignUp(mEmail.getText().toString(), mPassword.getText().toString());
				break;
		}
	}

	private void doSignUp(final CharSequence email, final CharSequence password) {
		getRestLoader().exec(new Signup(email, password), new ButtonCallback<Boolean>(reg) {
			@Override
			public void onSuccess(RequestQueue queue, Boolean success) {
				// Login starts only after Signup reports true; false ends the flow with no further
				// step.
				if (success) {
					getRestLoader().exec(new Login(email, password), new ButtonCallback<Login.Result>(reg) {
						@Override
						public void onSuccess(RequestQueue queue, Login.Result data) {
							Settings.setUser(data);
							((MainMenuActivity) getActivity()).restorePreviousMenuState(R.id.menu_item_profile);
							// This screen is finished before the profile screen is started.
							finish();
							startFragment(ProfileFragment.fromRegistration());
						}
					});
				}
			}
		});
	}

	private boolean checkData() {
		boolean result = false;
		// While any view is missing, checkData returns false and leaves the button alone.
		if (mEmail != null && mPassword != null && mPasswordConfirm != null && mRegButton != null) {
			// Passwords must match as strings, so "abc" against "abc " keeps the button disabled;
			// an empty email or password also fails, even when both password fields are empty and
			// equal.
			if (!TextUtils.isEmpty(mEmail.getText()) && !TextUtils.isEmpty(mPassword.getText()) &&
					mPassword.getText().toString().equals(mPasswordConfirm.getText().toString())) {
				result = true;
			}
			mRegButton.setEnabled(result);
		}
		return result;
	}
}
