/*
 * Unchecked exception that carries no message or fields of its own.
 */
package com.quaranex.irr.android.api.exceptions;

public class PayNotAvailableException extends RuntimeException {
}
