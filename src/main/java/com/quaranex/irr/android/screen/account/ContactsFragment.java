/*
 * Edits the contact part of the cached user profile: phone, Skype and ICQ. The fields are filled
 * from `UserInfo` after the activity is created. Done copies them back into that object, sends
 * `UpdateProfile`, and on success stores the object through `Settings` and closes the screen. The
 * home view and a home press both close the screen.
 */
package com.quaranex.irr.android.screen.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.account.UpdateProfile;
import com.quaranex.irr.android.api.models.UserInfo;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.util.ButtonCallback;
import com.quaranex.irr.android.util.Settings;
import com.quaranex.irr.android.view.ProgressButton;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;

@InjectContent( R.layout.fragment_profile_contacts )
public class ContactsFragment extends Fragment implements
		View.OnClickListener

{

	@InjectView( R.id.phone )
	private EditText phone;

	@InjectView( R.id.skype )
	private EditText skype;

	@InjectView( R.id.icq )
	private EditText icq;

	@Handle( Handle.Type.CLICK )
	@InjectView( R.id.done )
	private ProgressButton done;

	/**
	 * Read once when the fragment is constructed, so changes in `Settings` made later are not seen
	 * here.
	 */
	private UserInfo info = Settings.getUserInfo();

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		// `mHome` comes from the base class; this routes its clicks to the `android.R.id.home`
		// case.
		mHome.setOnClickListener( this );
		phone.setText( info.phone );
		skype.setText( info.skype );
		icq.setText( info.icq );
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
				// Same object as the field; the final local lets the callback below capture it.
				final UserInfo info = this.info;
				// The fields are overwritten before the request runs, so they keep the edits even
				// if it fails.
				info.phone = phone.getText().toString();
				info.skype = skype.getText().toString();
				info.icq = icq.getText().toString();
				getRestLoader().exec( new UpdateProfile( info ),
				                      new ButtonCallback<Boolean>( done )
				                      {

					                      @Override
					                      public void onSuccess( RequestQueue queue, Boolean data )
					                      {
						                      // Persisted only after the server reports success.
						                      Settings.updateUserInfo( info );
						                      finish();
					                      }
				                      } );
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
