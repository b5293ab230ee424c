/*
 * Base for a one-shot background API call tied to an optional BaseActivity: building a subclass
 * switches the activity into its loading state and starts the AsyncTask at once. doInBackground
 * runs the subclass's makeRequest against the Api singleton on a worker thread and wraps the
 * outcome in an ApiResult. onPostExecute, back on the UI thread, routes success to gotResponse and
 * failures to gotException, resetting the session token for error code 5, and clears the loading
 * state in every case. The lifecycle hooks are final, so subclasses shape only makeRequest,
 * gotResponse, madeProgress and gotException.
 */
package com.quaranex.irr.android.api;

import android.os.AsyncTask;
import android.util.Log;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.util.LogUtil;

public abstract class ApiRequest<T> extends AsyncTask<Void, Float, ApiResult<T>> {

    private BaseActivity callingActivity;

    /**
     * Execution starts inside this constructor, so each instance runs exactly once and must be
     * built on the UI thread, as AsyncTask.execute requires; a null activity skips every loading
     * and message call.
     */
    public ApiRequest(BaseActivity _callingActivity) {
        this.callingActivity = _callingActivity;
        if (this.callingActivity != null) {
            this.callingActivity.loading(true);
        }
        this.execute();
    }

    /**
     * Runs on the worker thread; only ApiException and NetworkException are turned into failure
     * results.
     */
    protected abstract T makeRequest(IApi api) throws ApiException, NetworkException;

    /**
     * Does nothing by default; receives the first value of each progress update on the UI thread.
     */
    protected void madeProgress(float ratio) {
    }

    /**
     * Called on the UI thread only for SUCCESS, with whatever makeRequest returned, which may be
     * null.
     */
    protected abstract void gotResponse(T response);

    @Override
    protected final void onPreExecute() {
        LogUtil.i("Starting API request...");
    }

    @Override
    protected final ApiResult<T> doInBackground(Void... params) {
        ApiResult<T> result;
        try {
            result = new ApiResult<T>(makeRequest(Api.getInstance()));
        } catch (ApiException aex) {
            result = new ApiResult<T>(aex);
        } catch (NetworkException nex) {
            result = new ApiResult<T>(nex);
        }
        return result;
    }

    @Override
    protected final void onProgressUpdate(Float... progress) {
        // Only the first value of each update is used; an empty update is ignored.
        if (progress.length > 0) {
            LogUtil.i("Made API progress: " + progress[0].toString());
            madeProgress(progress[0]);
        }
    }

    @Override
    protected final void onPostExecute(ApiResult<T> response) {
        // The finally block clears the activity's loading state even when gotResponse or
        // gotException throws.
        try {
            switch (response.getStatus()) {
                case ApiResult.SUCCESS:
                    LogUtil.i("Finished API request with success.");
                    gotResponse(response.getResponse());
                    break;
                case ApiResult.API_EXCEPTION:
                    // The null checks let an ApiException that only wraps a cause, with no base
                    // response, skip token invalidation; the token is invalidated before
                    // gotException runs.
                    ApiException aex = response.getApiException();
                    // Error code "5" means the session token is no longer valid
                    if (aex != null
                            && aex.getBaseResponse() != null
                            && aex.getBaseResponse().getError() != null
                            && "5".equals(aex.getBaseResponse().getError().getCode())) {
                        LogUtil.w("Invalid session token.");
                        App.shared().invalidateToken();
                    }
                    LogUtil.e("Finished API request with API exception."
                            + aex.getMessage() + " -->" + Log.getStackTraceString(aex));
                    gotException(aex, ApiResult.API_EXCEPTION);
                    break;
                case ApiResult.NETWORK_EXCEPTION:
                    Exception nex = response.getNetworkException();
                    LogUtil.e("Finished API request with network exception."
                            + nex.getMessage() + " -->" + Log.getStackTraceString(nex));
                    gotException(nex, ApiResult.NETWORK_EXCEPTION);
                    break;
            }
        } finally {
            if (this.callingActivity != null) {
                this.callingActivity.loading(false);
            }
        }
    }

    /**
     * Builds a user-facing message: for an API error, the server's error description, falling back
     * to the generic err_API string; for a network error, always err_network. For example,
     * ApiException("5", "expired") shows "expired", while an ApiException wrapping a JSONException
     * has no base response, so the resulting exception is caught and err_API is shown. Subclasses
     * may override this.
     */
    protected void gotException(Exception ex, int exType) {
        String message = null;
        if (exType == ApiResult.API_EXCEPTION) {
            try {
                ApiException aex = (ApiException) ex;
                message = aex.getBaseResponse().getError().getDescription();
            } catch (Exception e) {
                message = null;
            }
            if (message == null) {
                message = App.shared().getBaseContext().getResources().getString(R.string.err_API);
            }
        } else if (exType == ApiResult.NETWORK_EXCEPTION) {
            message = App.shared().getBaseContext().getResources().getString(R.string.err_network);
        }

        // The message is logged even when there is no activity to show it.
        if (this.callingActivity != null) {
            this.callingActivity.showMessage(message);
        }

        LogUtil.e(message);
    }
}
