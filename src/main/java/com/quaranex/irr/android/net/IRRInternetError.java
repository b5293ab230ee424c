/*
 * Network-failure error whose message is the app's localized internet-problems string, not the
 * wrapped cause's message.
 */
package com.quaranex.irr.android.net;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;

public class IRRInternetError extends IRRError
{
    public IRRInternetError(Throwable internal)
    {
        super(internal);
        irrDetails= App.getContext().getString(R.string.internet_problems_error);
    }
}
