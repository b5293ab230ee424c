/*
 * Binds FavoritesActivity's action bar, list and swipe-refresh view to its fields through the
 * Finder, and returns an InnerUnbinder that later nulls those three fields; after one unbind it
 * drops its target, and a further unbind throws.
 */
package com.quaranex.irr.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppActionBar;

public class FavoritesActivity$$ViewBinder<T extends FavoritesActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624085, "field 'actionBar'");
    target.actionBar = finder.castView(view, 2131624085, "field 'actionBar'");
    view = finder.findRequiredView(source, 2131624104, "field 'list'");
    target.list = finder.castView(view, 2131624104, "field 'list'");
    view = finder.findRequiredView(source, 2131624103, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, 2131624103, "field 'swipeRefreshLayout'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can supply an unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FavoritesActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // A null target marks an unbinder that has already run, so a double unbind is reported
      // rather than ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.actionBar = null;
      target.list = null;
      target.swipeRefreshLayout = null;

      target = null;
    }
  }
}
