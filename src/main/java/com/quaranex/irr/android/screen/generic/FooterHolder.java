/*
 * Footer row that shows the error message when given a Throwable, or a progress indicator when
 * given null, which is how AdvertsAdapter displays a failed or loading next page.
 */
package com.quaranex.irr.android.screen.generic;

import android.view.View;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.widget.ListHolder;

@InjectContent(R.layout.list_footer) public class FooterHolder extends ListHolder<Throwable>
{
    @InjectView(R.id.status) TextView mStatus;
    @InjectView(R.id.progress) View mProgress;

    @Override public View set(Throwable data)
    {
        if (data != null)
        {
            mStatus.setText(IRRCallback.makeText(data));
            mStatus.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.INVISIBLE);
        }
        else
        {
            mStatus.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.VISIBLE);
        }
        return mRootView;
    }
}
