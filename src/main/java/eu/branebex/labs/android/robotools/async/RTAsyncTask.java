package eu.branebex.labs.android.robotools.async;

import java.util.concurrent.Executor;

/**
 * A background task: performExecutionThread runs off the UI thread; onExecutionStarted,
 * onExecutionFinished and onExecutionError run on it.
 */
public abstract class RTAsyncTask<Params, Progress, Result>
{
    private Throwable mError;

    private final android.os.AsyncTask<Params, Progress, Result> mTask = new android.os.AsyncTask<Params, Progress, Result>()
    {
        @Override
        protected void onPreExecute()
        {
            onExecutionStarted();
        }

        @Override
        protected Result doInBackground(Params... params)
        {
            try
            {
                return performExecutionThread(params);
            } catch (Throwable t)
            {
                mError = t;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Result result)
        {
            if (mError != null)
            {
                onExecutionError(mError);
            } else
            {
                onExecutionFinished(result);
            }
        }
    };

    public abstract Result performExecutionThread(Params... parameters);

    public void onExecutionStarted()
    {
    }

    public void onExecutionFinished(Result result)
    {
    }

    public void onExecutionError(Throwable error)
    {
    }

    private RTAsyncTask<Params, Progress, Result> run(Executor executor, Params... params)
    {
        mTask.executeOnExecutor(executor, params);
        return this;
    }

    /**
     * Runs after the tasks started before it.
     */
    public RTAsyncTask<Params, Progress, Result> execute(Params... params)
    {
        return run(android.os.AsyncTask.SERIAL_EXECUTOR, params);
    }

    /**
     * Runs beside other tasks.
     */
    public RTAsyncTask<Params, Progress, Result> executeAsync(Params... params)
    {
        return run(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
