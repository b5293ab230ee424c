/*
 * Changes the account password. Done sends `ChangePassword` with the old and new passwords only
 * when the new password and its confirmation are both non-empty and equal. Otherwise it shows a
 * mismatch toast and sends nothing. On success it shows a confirmation toast and closes the
 * screen. The home view and a home press both close the screen.
 */
package com.quaranex.irr.android.screen.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.account.ChangePassword;
import com.quaranex.irr.android.api.models.UserInfo;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.util.ButtonCallback;
import com.quaranex.irr.android.util.Settings;
import com.quaranex.irr.android.view.ProgressButton;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;

@InjectContent( R.layout.fragment_profile_changepass )
public class ChangePassFragment extends Fragment implements
		View.OnClickListener

{

	@InjectView( R.id.old_password )
	private EditText old_password;

	@InjectView( R.id.password )
	private EditText password;

	@InjectView( R.id.password_confirm )
	private EditText password_confirm;

	@Handle( Handle.Type.CLICK )
	@InjectView( R.id.done )
	private ProgressButton done;

	private UserInfo info = Settings.getUserInfo();

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		// `mHome` comes from the base class; this routes its clicks to the `android.R.id.home`
		// case below.
		mHome.setOnClickListener( this );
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
			case android.R.id.home:
				finish();
				break;

			case R.id.done:
				// Only the new password pair is checked; the old password may be empty. For
				// example, "abc" and "abc" is sent, while "abc" and "abd", or an empty
				// confirmation, is not.
				if( !TextUtils.isEmpty( password.getText() )
				        && !TextUtils.isEmpty( password_confirm.getText() )
				        && password.getText().toString()
				                   .equals( password_confirm.getText().toString() ) )
				{
					// The old and new values are passed as the fields' current text, not as
					// `String` copies.
					getRestLoader().exec( new ChangePassword( old_password
					                              .getText(), password.getText() ),
					                      new ButtonCallback<Boolean>( done )
					                      {

						                      @Override
						                      public void onSuccess( RequestQueue queue, Boolean data )
						                      {
							                      // Shown only after the server reports success; the
							                      // callback is tied to the done button.
							                      showToast( R.string.password_change_successful );
							                      finish();
						                      }
					                      } );
				}
				else
				{
					// Shown for empty fields as well as for unequal ones.
					showToast( R.string.profile_password_dismatch );
				}
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.quaranex.irr.android.screen.generic.Fragment#onHomePressed()
	 */
	@Override
	protected void onHomePressed()
	{
		finish();
	}

}
