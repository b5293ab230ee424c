/*
 * Runs the first-launch region step. With a saved region and no redefine flag, it goes straight on
 * at attach time. Otherwise it tries to detect the region with GetLocation, then animates from the
 * splash view to a location panel showing the result or an error. The user can confirm the region
 * with next, which saves it, or open GeoSelectLocationFragment to pick one. That pick returns
 * through onRegionSelected. The state, region, isAuto and mErrorText fields carry the result
 * between the request callbacks, the chooser and invalidate.
 */
package com.quaranex.irr.android.screen.splash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.geo.GetLocation;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.app.Fragment;
import eu.branebex.labs.android.robotools.content.Codeblock;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.ServerException;
import eu.branebex.labs.android.robotools.content.SimpleCallback;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.json.JSONException;

@InjectContent(R.layout.fragment_splash)
public class SplashFragment extends Fragment implements View.OnClickListener, GeoSelectFragment.RegionSelector {

    @InjectView(R.id.splash)
    private View splash;

    @InjectView(R.id.location)
    private View location;

    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.next)
    private View next;

    @InjectView(R.id.status)
    private TextView status;

    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.list)
    private TextView list;

    /**
     * Ensures the transition animation plays only once per fragment instance. Later redraws just
     * set the visibilities.
     */
    private boolean mAnimationPlayed = false;


    /**
     * Filled when location lookup fails and shown in status whenever region is null.
     */
    private CharSequence mErrorText;
    private boolean redefineRegion;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A missing extra counts as false, so a normal launch may skip this screen.
        redefineRegion = activity.getIntent().getBooleanExtra(SplashActivity.EXTRA_REDEFINME_REGION, false);
        if (Settings.getMyRegion() != null && !redefineRegion) {
            // Setting this flag first stops onActivityCreated from loading or drawing while the
            // activity closes.
            isExiting = true;
            gotoNextStep();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A region that is already known, such as one picked in the chooser while this view was
        // away, is redrawn without a new lookup.
        if (!isExiting)
            if (region == null) obtainData();
            else invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // next is enabled only when region is not null, so this step normally saves a real
                // region.
                Settings.setMyRegion(region);
                gotoNextStep();
                break;

            case R.id.list:
                GeoSelectFragment fragment = new GeoSelectLocationFragment();
                // Making this fragment the target sends the chooser's result to onRegionSelected.
                fragment.setTargetFragment(SplashFragment.this, 0);
                startFragment(fragment);
                break;
        }
    }

    private enum State { LOADING, SHOW };

    private static final Interpolator sInterpolator = new AccelerateDecelerateInterpolator();

    private State state = State.LOADING;
    private Region region = null;
    private boolean isAuto;
    private boolean isExiting = false;

    /**
     * Only stores the choice and never touches views. It is drawn by the next invalidate, which
     * onActivityCreated runs because region is now set.
     */
    @Override
    public void onRegionSelected(Region region, boolean isAuto) {
        this.isAuto = isAuto;
        this.region = region;
        state = State.SHOW;
    }

    private void invalidate() {
        // Callbacks can arrive after the fragment has been detached, so nothing is drawn unless it
        // is added.
        if (isAdded())
            if (state == State.LOADING) {
                splash.setVisibility(View.VISIBLE);
                location.setVisibility(View.GONE);
            } else if (state == State.SHOW) {
                list.setText(region == null
                        ? getString(R.string.auto_location_choose)
                        : region.short_name);
                status.setText(region == null
                        ? mErrorText
                        : getString(R.string.auto_location_success, region.full_name));
                // The warning icon appears only on the error path, that is, when no region is
                // known.
                status.setCompoundDrawablesWithIntrinsicBounds(region == null
                                ? getResources().getDrawable(R.drawable.ic_attention)
                                : null,
                        null, null, null);
                next.setEnabled(region != null);

                if (mAnimationPlayed) {
                    splash.setVisibility(View.GONE);
                    location.setVisibility(View.VISIBLE);
                    // Status stays visible for an error or an auto-detected region and is hidden
                    // for a region the user picked by hand.
                    status.setVisibility(region == null || isAuto ? View.VISIBLE : View.INVISIBLE);
                } else {
                    mAnimationPlayed = true;
                    animateScreenChanges();
                }
            }
    }

    /**
     * GetLocation runs inside a Codeblock through the loader. An error sets mErrorText to the
     * server's message, the no-connection text for an IOException, or a generic failure text for
     * anything else. A success stores the region with isAuto true. onPostExecute then switches to
     * SHOW and redraws, so the panel appears either way.
     */
    private void obtainData() {
        getRestLoader().exec(new Codeblock<Region>() {
            @Override
            public Region run() throws ServerException, IOException, JSONException, CancellationException {
                return new GetLocation().execute();
            }
        }, new SimpleCallback<Region>() {
            @Override
            public void onError(RequestQueue queue, Throwable t) {
                // Any Throwable raised while building the text is dropped, and mErrorText keeps
                // its previous value.
                try {
                    if (t instanceof JSONException)
                        t.printStackTrace();
                    if (t instanceof ServerException)
                        mErrorText = ((ServerException) t).message;
                    else if (t instanceof IOException)
                        mErrorText = getString(R.string.no_internet_connection);
                    else
                        mErrorText = getString(R.string.auto_location_error);
                } catch (Throwable e) {
                }
            }

            @Override
            public void onSuccess(RequestQueue queue, Region data) {
                onRegionSelected(data, true);
            }

            @Override
            public void onPostExecute(RequestQueue queue) {
                state = State.SHOW;
                invalidate();
            }
        });
    }

    /**
     * A normal launch opens the main menu. Both paths set RESULT_OK and finish, so a caller of
     * redefineRegion gets an OK result and returns to its own screen.
     */
    private void gotoNextStep() {
        if (!redefineRegion) {
            startActivity(new Intent(getContext(), MainMenuActivity.class));
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Over 500 ms the splash fades out and shrinks to half size. Over 700 ms the location panel
     * slides from 1.4 times the root view's width to x 0. All of it uses a decelerating curve.
     */
    private void animateScreenChanges() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(splash, "alpha", 1F, 0F)
                        .setDuration(500),
                ObjectAnimator.ofFloat(splash, "scaleX", 1F, 0.5F)
                        .setDuration(500),
                ObjectAnimator.ofFloat(splash, "scaleY", 1F, 0.5F)
                        .setDuration(500),
                ObjectAnimator.ofFloat(location, "x", getView().getWidth() * 1.4f, 0f)
                        .setDuration(700)
        );
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel becomes visible only when the slide starts, so it is not seen at its
                // final place first.
                location.setVisibility(View.VISIBLE);
                status.setVisibility(region == null || isAuto ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the splash from layout at the end leaves only the location panel on
                // screen.
                if (splash != null)
                    splash.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }
}
