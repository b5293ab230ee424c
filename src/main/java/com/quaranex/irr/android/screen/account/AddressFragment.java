/*
 * Edits the address part of the cached user profile. Once the activity is created, the zip, city,
 * street and house fields are filled from `UserInfo`. Pressing done writes the four fields back
 * into that object and sends it with `UpdateProfile`. On success the object is stored through
 * `Settings` and the screen closes. The home view and a home press both just close the screen.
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

@InjectContent( R.layout.fragment_profile_address )
public class AddressFragment extends Fragment implements
		View.OnClickListener

{

	@InjectView( R.id.zip )
	private EditText zip;

	@InjectView( R.id.city )
	private EditText city;

	@InjectView( R.id.street )
	private EditText street;

	@InjectView( R.id.house )
	private EditText house;

	@Handle( Handle.Type.CLICK )
	@InjectView( R.id.done )
	private ProgressButton done;

	/**
	 * Read once when the fragment is constructed, so later changes in `Settings` are not reflected
	 * in this instance.
	 */
	private UserInfo info = Settings.getUserInfo();

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		zip.setText( info.zip );
		city.setText( info.city );
		street.setText( info.street );
		house.setText( info.building );

		// `mHome` comes from the base class; registering this fragment routes its clicks to the
		// `android.R.id.home` case of `onClick`.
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
				// Same object as the field; the final local lets the anonymous callback capture
				// it.
				final UserInfo info = this.info;
				// The edits go into the object before the request is sent, so they remain in it
				// even if the request fails.
				info.zip = zip.getText().toString();
				info.city = city.getText().toString();
				info.street = street.getText().toString();
				info.building = house.getText().toString();
				// The callback is tied to the done `ProgressButton` and only needs to handle
				// success here.
				getRestLoader().exec( new UpdateProfile( info ),
				                      new ButtonCallback<Boolean>( done )
				                      {

					                      @Override
					                      public void onSuccess( RequestQueue queue, Boolean data )
					                      {
						                      // The profile is persisted only after the server
						                      // reports success.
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
