/*
 * Carries exactly one of a response, an ApiException or a NetworkException from the worker thread
 * to the UI thread, with a status code telling ApiRequest which one to read.
 */
package com.quaranex.irr.android.api;

import com.quaranex.irr.android.api.network.NetworkException;

/**
 * This is just a internal wrapper used to notify AsyncTask about result of API call.
 */
public class ApiResult<R> {

    /**
     * Status codes switched on by ApiRequest.onPostExecute; each constructor sets exactly one of
     * them.
     */
    protected static final int SUCCESS = 0;
    protected static final int API_EXCEPTION = 1;
    protected static final int NETWORK_EXCEPTION = 2;

    private int status;
    private R response = null;
    private ApiException apiException = null;
    private NetworkException networkException = null;

    public ApiResult(ApiException _apiException) {
        this.apiException = _apiException;
        this.status = API_EXCEPTION;
    }

    public ApiResult(NetworkException _networkException) {
        this.networkException = _networkException;
        this.status = NETWORK_EXCEPTION;
    }

    /**
     * A null response still counts as SUCCESS; ApiRequest passes a value of generic type T, so
     * this constructor is chosen rather than the exception overloads.
     */
    public ApiResult(R _response) {
        this.response = _response;
        this.status = SUCCESS;
    }

    public int getStatus() {
        return this.status;
    }

    public R getResponse() {
        return this.response;
    }

    public ApiException getApiException() {
        return this.apiException;
    }

    public NetworkException getNetworkException() {
        return this.networkException;
    }
}
