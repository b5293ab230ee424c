/*
 * Wraps a platform android.os.AsyncTask, mTask, whose callbacks forward to the overridable methods
 * here. A throw from doInBackground is caught on the worker thread and kept in mError.
 * onPostExecute then picks either onError or the success callback. Start the task with execPool or
 * execSerial, which both return this. cancel forwards to the inner task.
 */
package eu.branebex.labs.android.robotools.os;

import java.util.concurrent.Executor;

/**
 * A background task whose doInBackground may throw: the error goes to onError instead of
 * onPostExecute. Both run on the UI thread, as do onPreExecute and onCanceled.
 */
public abstract class AsyncTask<Params, Progress, Result>
{
    /**
     * Written on the worker thread and read in onPostExecute on the UI thread; the platform task
     * runs the two in that order.
     */
    private Throwable mError;

    private final android.os.AsyncTask<Params, Progress, Result> mTask = new android.os.AsyncTask<Params, Progress, Result>()
    {
        @Override
        protected void onPreExecute()
        {
            AsyncTask.this.onPreExecute();
        }

        @Override
        protected Result doInBackground(Params... params)
        {
            try
            {
                return AsyncTask.this.doInBackground(params);
            } catch (Throwable t)
            {
                // The null result doesn't matter: the stored error, not the result, decides which
                // callback runs.
                mError = t;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Result result)
        {
            // A stored error wins even when a result is present.
            if (mError != null)
            {
                onError(mError);
            } else
            {
                AsyncTask.this.onPostExecute(result);
            }
        }

        @Override
        protected void onCancelled(Result result)
        {
            // After a cancel the platform calls this instead of onPostExecute, so neither
            // onPostExecute nor onError runs.
            onCanceled(result);
        }
    };

    protected abstract Result doInBackground(Params... params) throws Throwable;

    protected void onPreExecute()
    {
    }

    protected void onPostExecute(Result result)
    {
    }

    protected void onError(Throwable t)
    {
    }

    protected void onCanceled(Result result)
    {
    }

    private AsyncTask<Params, Progress, Result> exec(Executor executor, Params... params)
    {
        // The platform task throws IllegalStateException if it was already started, so each
        // instance runs once.
        mTask.executeOnExecutor(executor, params);
        return this;
    }

    /**
     * Runs beside other tasks.
     */
    public AsyncTask<Params, Progress, Result> execPool(Params... params)
    {
        return exec(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Runs after the tasks started before it.
     */
    public AsyncTask<Params, Progress, Result> execSerial(Params... params)
    {
        return exec(android.os.AsyncTask.SERIAL_EXECUTOR, params);
    }

    public boolean cancel(boolean mayInterrupt)
    {
        return mTask.cancel(mayInterrupt);
    }
}
