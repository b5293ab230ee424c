package eu.branebex.labs.android.robotools.ui.lists;

import android.view.View;

/**
 * The views of one list row: found once in inflateControlsFromView, then filled for each item.
 */
public abstract class RTListHolder<T>
{
    public abstract void inflateControlsFromView(View view);

    public abstract void set(T item, int position, RTListAdapter<T> adapter);
}
