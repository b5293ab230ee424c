/*
 * Pull-to-refresh container around a ListView that holds a typed AsyncAdapter. None of the
 * constructors bind views, so listView stays null until the matching ViewBinder has run.
 * setAdapter and getListView rely on that binding having happened.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;

import butterknife.BindView;
import com.quaranex.irr.android.R;

import com.quaranex.irr.android.adapter.AsyncAdapter;

public class AsyncListView<T> extends SwipeRefreshLayout {

    @BindView(R.id.listView) ListView listView;

    private AsyncAdapter<T> adapter;

    // MARK: Getters/Setters

    public ListView getListView() {
        return this.listView;
    }

    /**
     * Keeps its own typed reference, because the ListView returns only an untyped adapter.
     */
    public void setAdapter(AsyncAdapter<T> adapter) {
        this.adapter = adapter;
        this.listView.setAdapter(this.adapter);
    }

    public AsyncAdapter<T> getAdapter() {
        return this.adapter;
    }

    // MARK: Lifecycle

    protected AsyncListView() {
        super(null);
    }

    public AsyncListView(Context context) {
        super(context);
    }

    public AsyncListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
