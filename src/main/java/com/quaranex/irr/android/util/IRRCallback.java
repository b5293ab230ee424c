/*
 * Base request callback whose lifecycle handlers are all empty, so subclasses override only the
 * steps they need, plus a static helper that turns a failure into user-facing text.
 */
package com.quaranex.irr.android.util;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.content.Callback;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.ServerException;

import java.io.IOException;

public abstract class IRRCallback<T> implements Callback<T> {

    /**
     * A ServerException yields the server's own message. An IOException maps to the no-connection
     * string resource. Anything else, including a null error (instanceof is false), maps to the
     * generic loading-error string resource.
     */
    public static CharSequence makeText(Throwable error) {
        final CharSequence message;
        if (error instanceof ServerException) {
            message = ((ServerException) error).message.toString();
        } else {
            final int resId;
            if (error instanceof IOException) {
                resId = R.string.no_internet_connection;
            } else {
                resId = R.string.error_loading_data;
            }
            message = App.getContext().getString(resId);
        }
        return message;
    }

    @Override
    public void onAdded(RequestQueue requestQueue) {
    }

    @Override
    public void onPreExecute(RequestQueue requestQueue) {
    }

    @Override
    public void onSuccess(RequestQueue requestQueue, T result) {
    }

    @Override
    public void onError(RequestQueue requestQueue, Throwable error) {
    }

    @Override
    public void onPostExecute(RequestQueue requestQueue) {
    }
}
