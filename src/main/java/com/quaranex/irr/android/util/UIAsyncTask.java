package com.quaranex.irr.android.util;

import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.async.RTAsyncTask;

/**
 * A background task bound to a screen: the screen's progress dialog shows while it runs, and a
 * failure the subclass does not handle is shown in the screen's error box.
 */
public abstract class UIAsyncTask<Params, Progress, Result> extends RTAsyncTask<Params, Progress, Result>
{
    private final BaseActivity activity;

    public UIAsyncTask(BaseActivity activity)
    {
        this.activity = activity;
    }

    protected abstract Result onUITaskBody(Params... params) throws Exception;

    protected abstract void onUITaskFinished(Result result);

    /** Returns true when the failure is handled. */
    protected abstract boolean onUITaskFailed(Throwable error);

    protected abstract void onUITaskCancelled();

    @Override
    public Result performExecutionThread(Params... params)
    {
        try
        {
            return onUITaskBody(params);
        } catch (Exception e)
        {
            return UIAsyncTask.<RuntimeException, Result>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable, R> R rethrow(Throwable t) throws T
    {
        throw (T) t;
    }

    @Override
    public void onExecutionStarted()
    {
        activity.showProgressDialog();
    }

    @Override
    public void onExecutionFinished(Result result)
    {
        activity.hideProgressDialog();
        onUITaskFinished(result);
    }

    @Override
    public void onExecutionError(Throwable error)
    {
        activity.hideProgressDialog();
        if (!onUITaskFailed(error)) activity.showError(error);
    }

    @Override
    public void onExecutionAborted()
    {
        activity.hideProgressDialog();
        onUITaskCancelled();
    }
}
