/*
 * Final publishing step, which offers a free and a premium choice for the GetFields.Result passed
 * in through the arguments. Either click posts that data on a background task while a progress
 * dialog is shown. On success it opens PublishSuccessFragment with the returned advert and the
 * chosen premium flag. On failure it closes the dialog and shows an error box. The dialog and the
 * request live in fields of the task itself, so each click gets its own pair.
 */
package com.quaranex.irr.android.screen.publish;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.Advert;
import com.quaranex.irr.android.api.publish.GetFields;
import com.quaranex.irr.android.api.publish.Post;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.util.Dialogs;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.content.RestRequest;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.os.AsyncTask;

@InjectContent(R.layout.fragment_publish_finish)
public class PublishFinishFragment extends Fragment implements View.OnClickListener {

    private static final String EXTRA_DATA = "extra_data";

    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.free)
    private View mFree;

    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.premium)
    private View mPremium;

    @InjectView(R.id.premium_title)
    private TextView premiumTitle;

    private GetFields.Result mData;

    public static PublishFinishFragment newInstance(final GetFields.Result data) {
        final PublishFinishFragment result = new PublishFinishFragment();
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_DATA, data);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = getArguments().getParcelable(EXTRA_DATA);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The premium title is a format string filled with the price string resource.
        premiumTitle.setText(getString(R.string.advert_promote_premium_title, getString(R.string.rub99)));
    }

    @Override
    public void onClick(final View v) {
        // Only the two injected click views reach this method; any other id is ignored.
        switch (v.getId()) {
            case R.id.premium:
                publishAdvert(true);
                break;
            case R.id.free:
                publishAdvert(false);
                break;
        }
    }

    private void publishAdvert(final boolean premium) {
        // A new task is created for each click, and the premium flag is captured from the
        // parameter for use in onPostExecute.
        new AsyncTask<Void, Void, Advert>() {

            private ProgressDialog mProgress;
            private RestRequest<Advert> mRequest;

            @Override
            protected Advert doInBackground(final Void... args) throws Throwable {
                // The request is stored before execute() runs so that onCanceled can cancel the
                // request in flight.
                return (mRequest = new Post(PublishFinishFragment.this.mData)).execute();
            }

            @Override
            protected void onPreExecute() {
                if (mProgress != null) {
                    mProgress.cancel();
                    mProgress = null;
                }
                mProgress = new ProgressDialog(PublishFinishFragment.this.getActivity());
                mProgress.setMessage(PublishFinishFragment.this.getString(R.string.publish_processing));
                mProgress.show();
            }

            @Override
            protected void onPostExecute(final Advert advert) {
                closeDialog();
                // The returned advert and the premium choice both go to the success screen, which
                // replaces this step.
                PublishFinishFragment.this.startFragment(PublishSuccessFragment.newInstance(advert, premium));
            }

            @Override
            protected void onError(final Throwable t) {
                // The try block swallows any failure while closing or showing the dialog, for
                // example getString throwing once the fragment is no longer attached.
                t.printStackTrace();
                try {
                    closeDialog();
                    Dialogs.showMessageBox(PublishFinishFragment.this.getActivity(), 0,
                            PublishFinishFragment.this.getString(R.string.error), IRRCallback.makeText(t).toString());
                } catch (Throwable ignore) {
                }
            }

            @Override
            protected void onCanceled(final Advert advert) {
                // Cancelling closes the dialog and also cancels the stored network request, then
                // drops the reference to it.
                closeDialog();
                mRequest.cancel();
                mRequest = null;
            }

            // The dialog reference is set to null after cancel, so a second call from another
            // callback does nothing.
            public void closeDialog() {
                if (mProgress != null) {
                    mProgress.cancel();
                    mProgress = null;
                }
            }
        }.execPool();
    }

    @Override
    protected void onHomePressed() {
        finish();
    }
}
