package com.quaranex.irr.android.api.response;

import java.io.Serializable;

/**
 * Base of every API response: holds the server's error, or null when the call succeeded.
 */
public class IrrBaseResponse implements Serializable {

    private Error mError;

    public Error getError() {
        return mError;
    }

    public void setError(Error error) {
        mError = error;
    }

    /**
     * The server's {"error":{"code":…,"description":…}} object.
     */
    public static class Error implements Serializable {
        private final String mCode;
        private final String mDescription;

        public Error(String code, String description) {
            mCode = code;
            mDescription = description;
        }

        public String getCode() {
            return mCode;
        }

        public String getDescription() {
            return mDescription;
        }
    }
}
