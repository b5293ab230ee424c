package eu.branebex.labs.android.robotools.async;

import eu.branebex.labs.android.robotools.os.AsyncTask;

/**
 * A background task: performExecutionThread runs off the UI thread; onExecutionStarted,
 * onExecutionFinished, onExecutionError and onExecutionAborted run on it. The hooks are
 * os.AsyncTask's under the names its callers use.
 */
public abstract class RTAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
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

    /**
     * Runs on the UI thread instead of onExecutionFinished once the task was cancelled.
     */
    public void onExecutionAborted()
    {
    }

    @Override
    protected final Result doInBackground(Params... params)
    {
        return performExecutionThread(params);
    }

    @Override
    protected final void onPreExecute()
    {
        onExecutionStarted();
    }

    @Override
    protected final void onPostExecute(Result result)
    {
        onExecutionFinished(result);
    }

    @Override
    protected final void onError(Throwable t)
    {
        onExecutionError(t);
    }

    @Override
    protected final void onCanceled(Result result)
    {
        onExecutionAborted();
    }

    /**
     * Runs after the tasks started before it.
     */
    public RTAsyncTask<Params, Progress, Result> execute(Params... params)
    {
        execSerial(params);
        return this;
    }

    /**
     * Runs beside other tasks.
     */
    public RTAsyncTask<Params, Progress, Result> executeAsync(Params... params)
    {
        execPool(params);
        return this;
    }
}
