/*
 * Runs a job on a background thread and reports to its Callback through the main looper. exec
 * calls onAdded at once. The worker posts onPreExecute, runs the block, then posts the result or
 * error together with onPostExecute. Every post goes through post, which checks the cancel flag
 * when the message runs. After cancelAll the queue stays silent for good, while the blocks
 * themselves finish.
 */
package eu.branebex.labs.android.robotools.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests and code blocks on background threads and calls their Callback on the UI thread.
 * After cancelAll the callbacks of jobs still running are dropped.
 */
public class RequestQueue
{
    /**
     * Shared by every queue; a cached pool starts a new thread whenever none is idle, so jobs run
     * side by side.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * A queue for work outside an Activity or Fragment (the context is not kept).
     */
    public static RequestQueue with(Context context)
    {
        // The context is not used; a plain new queue is returned.
        return new RequestQueue();
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread called exec.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because cancelAll and the posted messages may run on different threads.
     */
    private volatile boolean mCancelled;

    public <T> void exec(final RestRequest<? extends T> request, final Callback<T> callback)
    {
        exec(new Codeblock<T>()
        {
            @Override
            public T run() throws Exception
            {
                return request.execute();
            }
        }, callback);
    }

    public <T> void exec(final Codeblock<? extends T> block, final Callback<T> callback)
    {
        // onAdded runs on the caller's thread, before the job is submitted.
        callback.onAdded(this);
        EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The worker does not wait for this message, so the block may already be running
                // when onPreExecute fires.
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onPreExecute(RequestQueue.this);
                    }
                });
                T result = null;
                Throwable error = null;
                try
                {
                    // Throwable is caught, so errors as well as exceptions reach onError.
                    result = block.run();
                } catch (Throwable t)
                {
                    error = t;
                }
                final T finalResult = result;
                final Throwable finalError = error;
                // Result and onPostExecute share one message, which keeps onSuccess or onError
                // before onPostExecute.
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (finalError == null)
                        {
                            callback.onSuccess(RequestQueue.this, finalResult);
                        } else
                        {
                            callback.onError(RequestQueue.this, finalError);
                        }
                        callback.onPostExecute(RequestQueue.this);
                    }
                });
            }
        });
    }

    private void post(final Runnable r)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked when the message runs, not when it is posted, so messages queued before
                // cancelAll are dropped too.
                if (!mCancelled)
                {
                    r.run();
                }
            }
        });
    }

    public void cancelAll()
    {
        // Nothing resets the flag; a cancelled queue delivers no callbacks again.
        mCancelled = true;
    }
}
