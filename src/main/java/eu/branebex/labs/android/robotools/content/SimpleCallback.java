/*
 * Lets callers override only the hooks they need; every hook here is empty.
 */
package eu.branebex.labs.android.robotools.content;

/**
 * A Callback whose hooks do nothing.
 */
public class SimpleCallback<T> implements Callback<T>
{
    @Override
    public void onAdded(RequestQueue queue)
    {
    }

    @Override
    public void onPreExecute(RequestQueue queue)
    {
    }

    @Override
    public void onSuccess(RequestQueue queue, T result)
    {
    }

    /**
     * Errors are ignored unless a subclass overrides this.
     */
    @Override
    public void onError(RequestQueue queue, Throwable error)
    {
    }

    @Override
    public void onPostExecute(RequestQueue queue)
    {
    }
}
