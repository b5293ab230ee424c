/*
 * Binds six views of a BrowseActivity to its fields by id and returns an unbinder that clears them
 * again. bind looks up each view with findRequiredView, casts it with castView, and passes a field
 * description that appears in any error. It then returns the InnerUnbinder built by
 * createUnbinder. That unbinder keeps the target until unbind sets every bound field to null and
 * then drops the target. A second unbind call throws IllegalStateException because the target is
 * already null.
 */
package com.quaranex.irr.android.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.view.AppActionBarSearch;
import com.quaranex.irr.android.view.AppAdvertFilterView;

public class BrowseActivity$$ViewBinder<T extends BrowseActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before the lookups, but it is returned only if every required view
    // is found and cast.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) finder.castView(view, R.id.list, "field 'list'");
    view = (View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    // The searchBar field is looked up under the toolbar id, so the toolbar view in the layout
    // must be an AppActionBarSearch or the cast fails.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'searchBar'");
    target.searchBar = (AppActionBarSearch) finder.castView(view, R.id.toolbar, "field 'searchBar'");
    view = (View) finder.findRequiredView(source, R.id.filterView, "field 'filterView'");
    target.filterView = (AppAdvertFilterView) finder.castView(view, R.id.filterView, "field 'filterView'");
    view = (View) finder.findRequiredView(source, R.id.filterButton, "field 'filterButton'");
    target.filterButton = (ImageView) finder.castView(view, R.id.filterButton, "field 'filterButton'");
    view = (View) finder.findRequiredView(source, R.id.drawer_layout, "field 'layout'");
    target.layout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'layout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity only until unbind, so clearing the fields also releases the activity
   * reference.
   */
  protected static class InnerUnbinder<T extends BrowseActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // A null target marks bindings that were already cleared, so repeated unbinding is rejected
      // rather than ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.list = null;
      target.swipeRefreshLayout = null;
      target.searchBar = null;
      target.filterView = null;
      target.filterButton = null;
      target.layout = null;
      target = null;
    }
  }
}
