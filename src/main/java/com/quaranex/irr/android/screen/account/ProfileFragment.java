/*
 * Shows the signed-in user's profile from Settings and sends each row tap to an editing screen, a
 * logout request or a subscription toggle. A flag in the arguments, set only by
 * fromRegistration(), switches the screen into a post-signup mode. In that mode logout is hidden,
 * the password row becomes a "fill later" exit and the home icon becomes a back arrow.
 * invalidate() fills the views once the activity exists, and calls setChecked before attaching the
 * checkbox listener so the initial value sends no update. Checkbox changes send UpdateProfile and
 * save the new UserInfo to Settings only when the request succeeds.
 */
package com.quaranex.irr.android.screen.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.account.Logout;
import com.quaranex.irr.android.api.account.UpdateProfile;
import com.quaranex.irr.android.api.models.UserInfo;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.util.IRRCallback;
import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.SimpleCallback;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;

@InjectContent(R.layout.fragment_profile)
public class ProfileFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@Handle(Handle.Type.CLICK) @InjectView (R.id.email) private View email;
	@Handle(Handle.Type.CLICK) @InjectView (R.id.subscribe) private View subscribe;
	@Handle(Handle.Type.CLICK) @InjectView (R.id.fio) private View name;
	@Handle(Handle.Type.CLICK) @InjectView (R.id.contacts) private View contacts;
	@Handle(Handle.Type.CLICK) @InjectView (R.id.logout) private View logout;
	@Handle(Handle.Type.CLICK) @InjectView (R.id.change_password) private TextView changePass;

	@InjectView (R.id.progress) private ProgressBar progress;

	@InjectView (R.id.email_value) private TextView emailValue;
	@InjectView (R.id.fio_value) private TextView nameValue;
	@InjectView (R.id.subscribe_value) private CheckBox subscribeValue;
	@InjectView (R.id.contacts_value) private TextView contactsValue;

    private static final String FROM_REG = "from_reg";

    private boolean fromRegistration = false;

    /**
     * Builds the post-signup variant; a plain constructor call leaves fromRegistration false.
     */
    public static ProfileFragment fromRegistration() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean(FROM_REG, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key keeps the default false.
            fromRegistration = args.getBoolean(FROM_REG, fromRegistration);
        }
    }

    @Override
    protected void onHomePressed() {
        toggleMainMenu();
    }

    @Override
	public void onViewCreated (View v, Bundle state) {
		super.onViewCreated(v, state);
		// Logout is hidden right after signup, and the password row turns into an exit.
		logout.setVisibility(fromRegistration ? View.GONE : View.VISIBLE);
        changePass.setText(fromRegistration ? R.string.profile_fill_later : R.string.profile_password_change);
        mHome.setImageResource(fromRegistration ? R.drawable.ic_back : R.drawable.ic_menu);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		invalidate();
	}

	@Override
	public void onDestroyView() {
		// Detaching the listener stops the checkbox from triggering a profile request once its
		// view is gone; invalidate attaches it again for the next view.
		subscribeValue.setOnCheckedChangeListener(null);
		super.onDestroyView();
	}

	@Override
	public void onClick (final View v) {
		switch (v.getId()) {
			case R.id.email:
				this.startFragment(new EmailFragment());
				break;
			case R.id.subscribe:
				// toggle() does not send anything itself; the change reaches the server through
				// onCheckedChanged.
				subscribeValue.toggle();
				break;
			case R.id.fio:
				this.startFragment(new NameFragment());
				break;
			case R.id.contacts:
				this.startFragment(new ContactsFragment());
				break;
			case R.id.change_password:
                // In registration mode the menu state is restored and finish() is called twice,
                // instead of opening the password screen.
                if (fromRegistration) {
                    ((MainMenuActivity) getActivity()).restorePreviousMenuState();
                    finish();
                    finish();
                } else {
                    this.startFragment(new ChangePassFragment());
                }
				break;
			case R.id.logout:
				logout();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged (final CompoundButton b, final boolean state) {
		final UserInfo info = Settings.getUserInfo();

		// Checked means subscribed, so equality with dont_subscribe means the stored value is out of date
		if (state == info.dont_subscribe) {
			// The object is changed before the request, but it is written back through
			// Settings.updateUserInfo only on success; on error a toast is shown and the checkbox
			// stays in its new position.
			info.dont_subscribe = !state;
			getRestLoader().exec(new UpdateProfile(info), new IRRCallback<Boolean>() {
				@Override
				public void onAdded (final RequestQueue queue) {
					// finishSearching runs before the progress bar is shown, and the progress bar
					// is hidden again in onPostExecute.
					finishSearching();
					progress.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPostExecute (final RequestQueue queue) {
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess (final RequestQueue queue, Boolean data) {
					Settings.updateUserInfo(info);
				}

				@Override
				public void onError (final RequestQueue queue, final Throwable t) {
					showToast(makeText(t));
				}
			});
		}
	}

	private void invalidate () {
		final UserInfo info = Settings.getUserInfo();

		if (info != null) {
			emailValue.setText(info.other_email);
			// join drops empty parts, so a last name "A" with an empty first name shows "A" with
			// no stray space.
			nameValue.setText(join(" ", new String[] {info.last_name, info.first_name}));
			subscribeValue.setChecked(!info.dont_subscribe);
			subscribeValue.setOnCheckedChangeListener(this);
			// Example: phone "123", skype null, icq "abc" gives "123, abc".
			contactsValue.setText(join(", ", new String[] {info.phone, info.skype, info.icq}));
		}
	}

	private void logout () {
		getRestLoader().exec(new Logout(), new SimpleCallback<Boolean>() {
			@Override
			public void onAdded (final RequestQueue queue) {
				finishSearching();
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute (final RequestQueue queue) {
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess (final RequestQueue queue, Boolean data) {
				// The local session is cleared only after the server confirms logout;
				// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainMenuActivity and closes the
				// activities above it.
				Settings.logoffUser();
				final Intent intent = new Intent(getActivity(), MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	protected void startSearching () {
		// Hides this screen's progress bar before the base class starts its search.
		progress.setVisibility(View.GONE);
		super.startSearching();
	}

	// Joins only the non-empty tokens with the delimiter
	private static String join (CharSequence delimiter, CharSequence[] tokens) {
		StringBuilder sb = new StringBuilder();
		boolean firstTime = true;
		for (CharSequence token : tokens) {
			if (!TextUtils.isEmpty(token)) {
				// The delimiter goes in only between kept tokens, so {"", "a", "b"} with ", "
				// gives "a, b" with no leading delimiter.
				if (firstTime) {
					firstTime = false;
				} else {
					sb.append(delimiter);
				}
				sb.append(token);
			}
		}
		return sb.toString();
	}
}
