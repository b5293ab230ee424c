package eu.branebex.labs.android.robotools.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.injector.Injector;

/**
 * A fragment that inflates its @InjectContent layout, fills its @InjectView fields and runs
 * requests through its own RequestQueue, whose callbacks stop when it is destroyed.
 */
public class Fragment extends android.support.v4.app.Fragment
{
    private final RequestQueue mRestLoader = new RequestQueue();

    private View mInjected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final int layout = Injector.getContentLayout(this);
        if (layout == 0)
        {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mInjected = inflater.inflate(layout, container, false);
        Injector.injectViews(this, mInjected);
        return mInjected;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (view != mInjected)
        {
            mInjected = view;
            Injector.injectViews(this, view);
        }
    }

    public RequestQueue getRestLoader()
    {
        return mRestLoader;
    }

    public void setTitle(int titleRes)
    {
        setTitle(getString(titleRes));
    }

    public void setTitle(CharSequence title)
    {
        getActivity().setTitle(title);
    }

    /**
     * Shows the fragment in place of this one; Back returns here.
     */
    public void startFragment(Fragment fragment)
    {
        getFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commit();
    }

    /**
     * Leaves this screen: back to the previous fragment, or the activity ends when there is none.
     */
    public void finish()
    {
        if (getFragmentManager().getBackStackEntryCount() > 0)
        {
            getFragmentManager().popBackStack();
        } else
        {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy()
    {
        mRestLoader.cancelAll();
        super.onDestroy();
    }
}
