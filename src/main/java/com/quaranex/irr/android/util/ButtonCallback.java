/*
 * Ties a request's lifecycle to a ProgressButton: the button shows progress once the request is
 * queued and returns to its normal state after execution, while a failure is reported as a short
 * toast whose text comes from the shared makeText helper.
 */
package com.quaranex.irr.android.util;

import android.widget.Toast;

import com.quaranex.irr.android.view.ProgressButton;

import eu.branebex.labs.android.robotools.content.RequestQueue;

public class ButtonCallback<T> extends IRRCallback<T> {

    private final ProgressButton mProgressButton;

    public ButtonCallback(ProgressButton progressButton) {
        mProgressButton = progressButton;
    }

    @Override
    public void onAdded(RequestQueue requestQueue) {
        mProgressButton.showProgress();
    }

    @Override
    public void onPreExecute(RequestQueue requestQueue) {
    }

    @Override
    public void onSuccess(RequestQueue requestQueue, T result) {
    }

    @Override
    public void onError(RequestQueue requestQueue, Throwable error) {
        // The toast uses the button's own context, so no separate Activity reference is needed.
        Toast.makeText(mProgressButton.getContext(), makeText(error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPostExecute(RequestQueue requestQueue) {
        mProgressButton.showButton();
    }

}
