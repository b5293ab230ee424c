/*
 * Extends RTListAdapter with one extra row past the items, counted only while there is data and no
 * end has been reached. Drawing that row in getView calls loadNextBatch. It runs the subclass
 * loader on the shared EXECUTOR and posts the result to the main handler, and mLoading keeps a
 * second request out while one runs. refresh clears mEnd so the row returns for the new data.
 */
package eu.branebex.labs.android.robotools.ui.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

/**
 * An RTListAdapter with a loading row after its items: drawing that row loads the next batch in
 * the background; an empty batch removes the row.
 */
public abstract class RTEndlessListAdapter<T> extends RTListAdapter<T>
{
    /**
     * Set when a batch comes back null or empty; it hides the loading row until the next refresh.
     */
    private boolean mEnd;

    /**
     * Only touched on the UI thread: set in loadNextBatch from getView and cleared in the posted
     * runnable.
     */
    private boolean mLoading;

    public RTEndlessListAdapter(Context context)
    {
        super(context);
    }

    protected abstract int getLoadingViewItemLayoutResource();

    protected abstract Collection<T> loadEndlessBatchInBackground(int itemsInAdapterCount);

    protected abstract int getRealViewTypeCount();

    protected abstract int getRealItemViewType(int index);

    @Override
    public void refresh()
    {
        // Cleared before super.refresh reloads, so the loading row can show again below the new
        // rows.
        mEnd = false;
        super.refresh();
    }

    private boolean isLoadingRow(int position)
    {
        // Past the items there is only the extra row at index data.size().
        return position >= data.size();
    }

    @Override
    public int getCount()
    {
        // For example, 20 items not yet ended give 21 rows. Empty data gives 0, so an empty first
        // load never starts batch loading.
        return data.isEmpty() || mEnd ? data.size() : data.size() + 1;
    }

    @Override
    public int getViewTypeCount()
    {
        // The loading row takes type id getRealViewTypeCount(), one past the subclass types 0 to
        // n-1, so it never shares recycled views with item rows.
        return getRealViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return isLoadingRow(position) ? getRealViewTypeCount() : getRealItemViewType(position);
    }

    @Override
    public T getItem(int position)
    {
        // The loading row has no item, so null comes back instead of an out-of-range lookup.
        return isLoadingRow(position) ? null : super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (!isLoadingRow(position))
        {
            return super.getView(position, convertView, parent);
        }
        loadNextBatch();
        // A recycled view here shares the loading view type, so it is a loading row and can be
        // returned as it is.
        return convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(getLoadingViewItemLayoutResource(), parent, false);
    }

    private void loadNextBatch()
    {
        if (mLoading)
        {
            return;
        }
        mLoading = true;
        // The offset is taken now: with 20 items the loader is called with 20.
        final int count = data.size();
        EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Collection<T> batch = null;
                boolean failed = false;
                try
                {
                    batch = loadEndlessBatchInBackground(count);
                } catch (Throwable err)
                {
                    err.printStackTrace();
                    // On failure the row stays, and since mLoading is cleared, a later draw of the
                    // row tries again.
                    failed = true;
                }
                final Collection<T> loaded = batch;
                final boolean loadFailed = failed;
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mLoading = false;
                        if (loadFailed)
                        {
                            return;
                        }
                        if (loaded == null || loaded.isEmpty())
                        {
                            // At the notify below, getCount drops the loading row.
                            mEnd = true;
                        } else
                        {
                            // The new rows are appended after the current ones, and the row stays
                            // for the next batch.
                            data.addAll(loaded);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
