/*
 * Checked exception whose only constructor wraps another throwable as its cause.
 */
package com.quaranex.irr.android.api.network;

public class NetworkException extends Exception {
    public NetworkException(Throwable realCause) {
        super(realCause);
    }
}
