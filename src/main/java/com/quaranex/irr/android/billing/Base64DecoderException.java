package com.quaranex.irr.android.billing;

/**
 * Exception thrown when decoding an invalid Base64 string.
 */
public class Base64DecoderException extends Exception {
    /**
     * Thrown by Base64 decoding code in this package when its input cannot be decoded.
     */
    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String s) {
        super(s);
    }
}
