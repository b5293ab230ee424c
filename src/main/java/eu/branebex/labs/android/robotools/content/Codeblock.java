package eu.branebex.labs.android.robotools.content;

/**
 * Work a RequestQueue runs off the UI thread; its result or error goes to the Callback.
 */
public interface Codeblock<T>
{
    T run() throws Exception;
}
