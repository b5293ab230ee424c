/*
 * Shows a modal loading dialog while a request runs and reports failures as a toast through the
 * host activity. onAdded creates the dialog and onPostExecute cancels it, so onAdded must run
 * first on the same instance.
 */
package com.quaranex.irr.android.util;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.app.Activity;
import eu.branebex.labs.android.robotools.app.Fragment;
import eu.branebex.labs.android.robotools.content.RequestQueue;

public class DialogCallback<T> extends IRRCallback<T> {

    private final Activity mHost;
    private Dialog mDialog;

    public DialogCallback(Fragment fragment) {
        // The fragment's activity is cast to the library Activity type, so the fragment must be
        // hosted by one or the cast fails.
        this((Activity) fragment.getActivity());
    }

    public DialogCallback(Activity activity) {
        mHost = activity;
    }

    @Override
    public void onError(RequestQueue requestQueue, Throwable error) {
        mHost.showToast(makeText(error));
    }

    @Override
    public void onSuccess(RequestQueue requestQueue, T result) {
    }

    @Override
    public void onAdded(RequestQueue requestQueue) {
        mDialog = ProgressDialog.show(mHost, null, mHost.getString(R.string.loading));
    }

    @Override
    public void onPreExecute(RequestQueue requestQueue) {
    }

    @Override
    public void onPostExecute(RequestQueue requestQueue) {
        mDialog.cancel();
        // Clearing the field lets the same callback show a fresh dialog for a later request.
        mDialog = null;
    }
}
