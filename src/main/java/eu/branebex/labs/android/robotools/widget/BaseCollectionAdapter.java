package eu.branebex.labs.android.robotools.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter over a list it holds; changes through it redraw the list.
 */
public abstract class BaseCollectionAdapter<T> extends BaseAdapter
{
    protected List<T> data;

    /**
     * Shows the given list; false when it is the list already shown.
     */
    public boolean setData(List<T> data)
    {
        if (data == this.data)
        {
            return false;
        }
        this.data = data;
        notifyDataSetChanged();
        return true;
    }

    public List<T> getData()
    {
        return data;
    }

    public void addAll(Collection<? extends T> items)
    {
        if (data == null)
        {
            data = new ArrayList<T>();
        }
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
}
