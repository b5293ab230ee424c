package eu.branebex.labs.android.robotools.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.injector.Injector;

/**
 * An activity that shows its @InjectContent layout, fills its @InjectView fields, adds its
 * @InjectFragment fragments and runs requests through its own RequestQueue.
 */
public class Activity extends FragmentActivity
{
    private final RequestQueue mRestLoader = new RequestQueue();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final int layout = Injector.getContentLayout(this);
        if (layout != 0)
        {
            setContentView(layout);
        }
        Injector.injectFragments(this, getSupportFragmentManager());
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        Injector.injectViews(this, getWindow().getDecorView());
    }

    public RequestQueue getRestLoader()
    {
        return mRestLoader;
    }

    @Override
    protected void onDestroy()
    {
        mRestLoader.cancelAll();
        super.onDestroy();
    }
}
