package eu.branebex.labs.android.robotools.content;

/**
 * Hooks of a queued job, all called on the UI thread in this order: onAdded, onPreExecute,
 * onSuccess or onError, onPostExecute.
 */
public interface Callback<T>
{
    void onAdded(RequestQueue queue);

    void onPreExecute(RequestQueue queue);

    void onSuccess(RequestQueue queue, T result);

    void onError(RequestQueue queue, Throwable error);

    void onPostExecute(RequestQueue queue);
}
