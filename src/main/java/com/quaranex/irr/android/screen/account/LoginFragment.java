/*
 * Login screen. The email field is prefilled with the device owner's e-mail when it is empty.
 * `checkData` enables the login button only while both fields are non-empty; it runs on every edit
 * and once after the view is created. The register button opens `RegFragment`. Login is started by
 * the login button or by Done/Enter on the password field. `doLogin` sends `Login`, and on success
 * stores the user, restores the menu state of the host activity and closes the screen.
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

/**
 * Login screen
 */
@InjectContent( R.layout.fragment_auth )
public class LoginFragment extends Fragment implements
		View.OnClickListener

{

	@Handle( Handle.Type.TEXT_EDIT )
	@InjectView( R.id.email )
	private EditText mEmail;

	@Handle( Handle.Type.TEXT_EDIT )
	@InjectView( R.id.password )
	private EditText mPassword;

	@Handle( Handle.Type.CLICK )
	@InjectView( R.id.login_button )
	private View mLoginButton;

	@Handle( Handle.Type.CLICK )
	@InjectView( R.id.reg_button )
	private View mRegButton;

	@InjectView( R.id.login )
	private ProgressButton login;

	/**
	 * Only `afterTextChanged` does work: it revalidates the form after each edit.
	 */
	@Listener
	private TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged( CharSequence s, int start, int count, int after )
		{
		}

		@Override
		public void onTextChanged( CharSequence s, int start, int before, int count )

		{
		}

		@Override
		public void afterTextChanged( Editable s )
		{
			checkData();
		}
	};

	@Override
	protected void onHomePressed()
	{
		// Unlike the profile screens, home toggles the main menu instead of closing.
		toggleMainMenu();
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );
		// Only an empty field is filled, so text already present is kept.
		if( mEmail.getText().length() <= 0 )
		{
			mEmail.setText( DeviceInfo.getOwnerEmail( getContext() ) );
		}

		mPassword.setOnEditorActionListener( new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
			{
				// Fires for the IME Done action or a hardware Enter key-down event; `event` can be
				// null for IME actions, hence the check. Returning false leaves the event to
				// default handling.
				if( ( actionId == EditorInfo.IME_ACTION_DONE || ( event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
					.getKeyCode() == KeyEvent.KEYCODE_ENTER ) ) && checkData() )
				{
					doLogin( mEmail.getText(), mPassword.getText() );
					return true;
				}
				return false;
			}
		} );
		// Sets the button's initial enabled state before any edit happens.
		checkData();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.login_button:
				// No validation here; the button is disabled by `checkData` while either field is
				// empty.
				doLogin( mEmail.getText(), mPassword.getText() );
				break;
			case R.id.reg_button:
				startFragment( new RegFragment() );
				break;

		}
	}

	/**
	 * Validate form
	 */
	private boolean checkData()
	{
		boolean okToOperate = false;
		// When the views are not injected yet, nothing is touched and false is returned.
		if( mEmail != null && mPassword != null && mLoginButton != null )

		{
			okToOperate = !TextUtils.isEmpty( mEmail.getText() ) && !TextUtils.isEmpty( mPassword.getText() );
			mLoginButton.setEnabled( okToOperate );
		}
		return okToOperate;
	}

	/**
	 * Start call to server
	 *
	 * @param email
	 * @param password
	 */
	private void doLogin( final CharSequence email, final CharSequence password )
	{
		// Progress is shown on the login `ProgressButton`, not on the clicked `mLoginButton` view.
		getRestLoader().exec( new Login( email, password ), new ButtonCallback<Login.Result>( login )
		{
			@Override
			public void onSuccess( RequestQueue queue, Login.Result data )
			{
				Settings.setUser( data );
				( (MainMenuActivity) getActivity() ).restorePreviousMenuState();
				finish();
			}
		} );
	}
}
