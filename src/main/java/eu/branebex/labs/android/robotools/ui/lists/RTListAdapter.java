/*
 * Base adapter that loads all its rows in a background job and swaps them in on the main thread.
 * refresh tells listeners it started and runs loadDataInBackgroundThread on a shared cached thread
 * pool. It then posts to a main-looper Handler either a data swap with notifyDataSetChanged and an
 * ended event, or a failed event. getView builds a row view once per recycled view, stores an
 * RTListHolder from the subclass as its tag, and fills it with set for each position.
 */
package eu.branebex.labs.android.robotools.ui.lists;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A list adapter whose rows come from loadDataInBackgroundThread, run off the UI thread on each
 * refresh; listeners hear when a refresh starts, ends or fails.
 */
public abstract class RTListAdapter<T> extends BaseAdapter
{
    public interface RTListAdapterEventListener
    {
        void onDataRefreshStarted();

        void onDataRefreshEnded();

        void onDataRefreshFailed(Throwable err);
    }

    /**
     * Shared by all adapters, including RTEndlessListAdapter's batch loads; the cached pool starts
     * threads as needed and reuses idle ones.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Bound to the main looper, so posted results touch data and listeners on the UI thread
     * whatever thread posts them.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Context context;

    /**
     * Called in the order added; a listener added twice is called twice.
     */
    private final List<RTListAdapterEventListener> listeners = new ArrayList<RTListAdapterEventListener>();

    /**
     * Replaced whole on refresh and only changed on the main thread; RTEndlessListAdapter also
     * appends to it.
     */
    protected List<T> data = new ArrayList<T>();

    public RTListAdapter(Context context)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }

    public void addListAdapterEventListener(RTListAdapterEventListener listener)
    {
        listeners.add(listener);
    }

    protected abstract Collection<T> loadDataInBackgroundThread();

    protected abstract RTListHolder<T> createListHolder(int itemViewType);

    protected abstract int getListItemLayoutResource(int itemViewType);

    /**
     * A row view made in code, or null to inflate getListItemLayoutResource.
     */
    protected View createListItemView(int itemViewType)
    {
        return null;
    }

    /**
     * Loads the rows again in the background and shows them when done.
     */
    public void refresh()
    {
        // Runs on the caller's thread before loading begins.
        onDataRefreshStarted();
        EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Runs off the UI thread; anything the loader throws goes to the catch below.
                    final Collection<T> loaded = loadDataInBackgroundThread();
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A copy, so later changes to the loader's collection don't reach the
                            // rows.
                            data = new ArrayList<T>(loaded);
                            // Notified before the ended event, so listeners already see the new
                            // count.
                            notifyDataSetChanged();
                            onDataRefreshEnded();
                        }
                    });
                } catch (final Throwable err)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // On failure the previous rows stay in place.
                            onDataRefreshFailed(err);
                        }
                    });
                }
            }
        });
    }

    protected void onDataRefreshStarted()
    {
        for (RTListAdapterEventListener l : listeners)
        {
            l.onDataRefreshStarted();
        }
    }

    protected void onDataRefreshEnded()
    {
        for (RTListAdapterEventListener l : listeners)
        {
            l.onDataRefreshEnded();
        }
    }

    protected void onDataRefreshFailed(Throwable err)
    {
        for (RTListAdapterEventListener l : listeners)
        {
            l.onDataRefreshFailed(err);
        }
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public T getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, so an id follows the position and not the item when rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A new view is built when there is nothing to recycle or the recycled view's tag isn't a
        // holder.
        if (view == null || !(view.getTag() instanceof RTListHolder))
        {
            // The type comes from getItemViewType, so a subclass override picks both the layout
            // and the holder.
            final int type = getItemViewType(position);
            view = createListItemView(type);
            if (view == null)
            {
                // attachToRoot is false: parent only supplies layout params, and the list adds the
                // row itself.
                view = LayoutInflater.from(context).inflate(getListItemLayoutResource(type), parent, false);
            }
            final RTListHolder<T> holder = createListHolder(type);
            // The holder finds its controls once here; later reuse only calls set.
            holder.inflateControlsFromView(view);
            view.setTag(holder);
        }
        ((RTListHolder<T>) view.getTag()).set(getItem(position), position, this);
        return view;
    }
}
