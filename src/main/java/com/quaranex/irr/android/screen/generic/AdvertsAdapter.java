/*
 * Paging adapter for short adverts: it shows the loaded items plus one footer row while more may
 * exist, and drawing that footer asks the subclass's getLoadRequest for the next page. Three flags
 * coordinate the request callbacks: onAdded sets mDownloadLock, onSuccess appends and detects the
 * end, onError records the failure for the footer, and onPostExecute unlocks and refreshes.
 * setData cancels any pending request and resets all of this state.
 */
package com.quaranex.irr.android.screen.generic;

import android.view.View;
import android.view.ViewGroup;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.models.AdvertShort;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.RestRequest;
import eu.branebex.labs.android.robotools.content.SimpleCallback;
import eu.branebex.labs.android.robotools.widget.BaseCollectionAdapter;

import java.util.List;

public abstract class AdvertsAdapter extends BaseCollectionAdapter<AdvertShort>
{
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = -1;

    private final RequestQueue mLoader;
    private RestRequest<? extends List<AdvertShort>> mLastRequest;

    private Throwable mError;
    private boolean mEndOfList = false;
    private boolean mDownloadLock = false;

    public AdvertsAdapter()
    {
        mLoader = RequestQueue.with(App.getContext());
    }

    @Override
    public boolean setData(List<AdvertShort> data)
    {
        // Passing the current list instance again returns false and leaves the paging state
        // untouched.
        if (data == this.data) return false;

        // A null or empty list counts as finished, so no footer is shown and no page is requested.
        mEndOfList = data == null || data.isEmpty();

        // Cancels the request that would append another page to the list being replaced.
        if (mLastRequest != null)
        {
            mLastRequest.cancel();
        }
        mDownloadLock = false;
        mError = null;
        return super.setData(data);
    }

    // an extra footer row is shown while more items may be loaded
    @Override public int getCount()
    {
        // For example, 20 loaded items with more expected give 21 rows, the last being the footer;
        // once the end is reached, 20.
        return data == null ? 0 : mEndOfList ? data.size() : data.size() + 1;
    }

    @Override public int getViewTypeCount()
    {
        return 2;
    }

    @Override public long getItemId(int position)
    {
        return position;
    }

    @Override public int getItemViewType(int position)
    {
        // Only the position equal to data.size() is the footer; getCount returns 0 for null data,
        // so this is not reached with null.
        return position < data.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override public AdvertShort getItem(int position)
    {
        return getItemViewType(position) == TYPE_ITEM ? data.get(position) : null;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = null;
        switch (getItemViewType(position))
        {
            case TYPE_FOOTER:
            {
                // Drawing the footer is what requests the next page, unless the last request failed.
                // mDownloadLock stops repeated draws from queuing duplicate requests.
                if (mError == null) obtainDataIfNecessary();

                // The holder is kept in the row's tag; because footer and item have distinct view
                // types, a footer convertView is only handed back for a footer.
                view = (convertView == null ? new FooterHolder().inflate(parent) : (FooterHolder) convertView.getTag())
                   .set(mError);
                break;
            }
            case TYPE_ITEM:
            {
                view = (convertView == null ? new AdvertHolder().inflate(parent) : (AdvertHolder) convertView.getTag())
                   .set(getItem(position));
                break;
            }
        }
        return view;
    }

    public abstract RestRequest<? extends List<AdvertShort>> getLoadRequest(int count);

    /**
     * Loads only when more may exist, no request is in flight and at least one item is present.
     */
    public synchronized void obtainDataIfNecessary()
    {
        if (!mEndOfList && !mDownloadLock && data != null && !data.isEmpty())
        {
            // The current item count is passed so the subclass can request the page that follows
            // it.
            mLastRequest = getLoadRequest(data.size());
            mLoader.exec(mLastRequest, new SimpleCallback<List<AdvertShort>>()
            {
                @Override public void onAdded(RequestQueue queue)
                {
                    mDownloadLock = true;
                    mError = null;
                    notifyDataSetChanged();
                }

                @Override public void onSuccess(RequestQueue queue, List<AdvertShort> data)
                {
                    // An empty page marks the end, so the refresh in onPostExecute drops the
                    // footer.
                    mEndOfList = data.isEmpty();
                    addAll(data);
                }

                @Override public void onPostExecute(RequestQueue queue)
                {
                    mDownloadLock = false;
                    mLastRequest = null;
                    notifyDataSetChanged();
                }

                @Override public void onError(RequestQueue queue, Throwable t)
                {
                    // Once mError is set, the footer shows it and stops requesting; it is cleared
                    // by setData or by a later request's onAdded.
                    mError = t;
                }
            });
        }
    }
}
