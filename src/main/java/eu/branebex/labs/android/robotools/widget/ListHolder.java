package eu.branebex.labs.android.robotools.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.branebex.labs.android.robotools.injector.Injector;

/**
 * A list row: inflate makes the @InjectContent view, fills the @InjectView fields and keeps the
 * holder in the view's tag; set shows one item in it.
 */
public abstract class ListHolder<T>
{
    protected View mRootView;

    public ListHolder<T> inflate(ViewGroup parent)
    {
        mRootView = LayoutInflater.from(parent.getContext()).inflate(Injector.getContentLayout(this), parent, false);
        mRootView.setTag(this);
        Injector.injectViews(this, mRootView);
        return this;
    }

    public abstract View set(T data);
}
