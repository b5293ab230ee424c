/*
 * Error type for this app that can carry a description sent by the server; getMessage returns that
 * description and falls back to the base class message when it is null or empty.
 */
package com.quaranex.irr.android.net;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.api.RTApiError;
import eu.branebex.labs.android.robotools.net.RTHTTPError;

public class IRRError extends RTApiError
{


    protected String irrDetails;

    public IRRError(Throwable internal)
    {
        super(internal);
    }

    public IRRError(int errorCode)
    {
        super(errorCode);
    }

    public IRRError(int bawErrorCode, String details)
    {
        super(bawErrorCode, details);
        // Only this constructor records details, so errors built any other way report the base
        // message unless a subclass sets irrDetails.
        this.irrDetails=details;
    }

    public IRRError(RTHTTPError httpError)
    {
        super(httpError);
    }

    @Override
    public String getMessage()
    {
        return TextUtils.isEmpty(irrDetails) ? super.getMessage() : irrDetails;
    }
}
