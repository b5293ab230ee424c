/*
 * Base for ListView adapters that fetch their items page by page. A subclass implements
 * requestItems to start a fetch at an offset and hands back results through recieveItems. The
 * waiting flag blocks overlapping fetches, and an empty page sets completed so paging stops until
 * reloadItems. An optional header row takes position 0 and shifts every item by headerOffset, and
 * an optional placeholder row stands in while no items are loaded. The constructor already starts
 * the first fetch, before any subclass field is set.
 */
package com.quaranex.irr.android.adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AsyncAdapter<T> extends BaseAdapter {

    private List<T> items;
    private boolean waiting;
    private boolean completed;
    private boolean placeholder;
    private int headerOffset;

    /**
     * Receives the number of items already held as the next offset. It must end in a call to
     * recieveItems, or waiting stays true and no further fetch starts.
     */
    protected abstract void requestItems(int offset);

    protected abstract View getView(T item, View v, ViewGroup container);

    protected View getHeaderView(View v, ViewGroup container) {
        return null;
    }

    protected View getPlaceholderView(View v, ViewGroup container) {
        return null;
    }

    /**
     * A null item falls back to its position; otherwise headerOffset is added to the item's hash.
     */
    public long getItemId(T item, int position) {
        return item == null ? position : item.hashCode() + headerOffset;
    }
    public int getItemCount() {
        return items.size();
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void requestMoreItems() {
        // Does nothing while a fetch is pending or after an empty page has marked the end.
        if (waiting || completed) {
            return;
        }
        waiting = true;
        requestItems(items.size());
    }

    public void reloadItems() {
        // Unlike requestMoreItems, this also runs after completion, but never while a fetch is
        // pending. It clears and refreshes before requesting, so the list shows empty (or the
        // placeholder) during the fetch.
        if (waiting) {
            return;
        }
        waiting = true;
        completed = false;
        items.clear();
        notifyDataSetChanged();
        requestItems(0);
    }

    public AbsListView.OnScrollListener getSwipeRefreshListener(final SwipeRefreshLayout swipeRefreshLayout) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {}

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItem) {
                // Fires once the last visible row is within one of the end. Example: with 20 rows,
                // first 12 and 7 visible, 12+7+1 = 20 ≥ 20, so a fetch starts. The
                // firstVisibleItem != 0 test means a list that fits without scrolling never asks
                // for more here.
                if (firstVisibleItem != 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount + 1 >= totalItem) {
                    if (!AsyncAdapter.this.isWaiting() && !AsyncAdapter.this.completed) {
                        requestMoreItems();
                    }
                }
            }
        };
    }

    public AsyncAdapter() {
        this(false, false);
    }

    public AsyncAdapter(boolean header) {
        this(header, false);
    }

    public AsyncAdapter(boolean header, boolean _placeholder) {
        items = new ArrayList<T>();
        waiting = true;
        placeholder = _placeholder;
        headerOffset = header ? 1 : 0;
        requestItems(0);
    }

    @Override
    public int getCount() {
        // Example: with a header, a placeholder and no items, 0+1+1 gives 2 rows.
        return items.size() + headerOffset + (items.size() == 0 && placeholder ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Header and placeholder rows return a fresh Object rather than null.
        return position < headerOffset ? new Object() : (items.size() == 0 ? new Object() : items.get(position - headerOffset));
    }

    @Override
    public long getItemId(int position) {
        return position < headerOffset || items.size() == 0 ? 0 : getItemId(items.get(position-headerOffset), position-headerOffset);
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types with a header (header 1, all else 0) and one without. The
        // placeholder shares type 0 with items, so a recycled view may come from either.
        return headerOffset + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerOffset ? 1 : 0;
    }


    @Override
    public View getView(int position, View v, ViewGroup container) {
        return headerOffset > position ? getHeaderView(v, container) : (items.size() == 0 ? getPlaceholderView(v, container) : getView(items.get(position - headerOffset), v, container));
    }

    @Override
    public boolean isEnabled(int position) {
        // Header and placeholder rows cannot be clicked.
        return position >= headerOffset && items.size() > 0;
    }

    /**
     * A null list stands for a failed fetch: nothing changes except that waiting clears, so paging
     * can try again. An empty list ends paging.
     */
    protected void recieveItems(List<T> _items) {
        if (_items != null) {
            if (_items.size() == 0) {
                completed = true;
            } else {
                items.addAll(_items);
            }

            notifyDataSetChanged();
        }
        waiting = false;
    }

}
