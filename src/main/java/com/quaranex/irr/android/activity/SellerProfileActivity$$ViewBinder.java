/*
 * Binds SellerProfileActivity's views with ButterKnife. bind looks up the action bar, list view
 * and swipe refresh layout by resource id, casts each one and assigns it to the activity's field.
 * findRequiredView fails with the quoted field name when the layout lacks one of these ids. The
 * InnerUnbinder it returns clears the same three fields.
 */
package com.quaranex.irr.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppActionBar;

public class SellerProfileActivity$$ViewBinder<T extends SellerProfileActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624085, "field 'actionBar'");
    target.actionBar = finder.castView(view, 2131624085, "field 'actionBar'");
    view = finder.findRequiredView(source, 2131624101, "field 'listView'");
    target.listView = finder.castView(view, 2131624101, "field 'listView'");
    view = finder.findRequiredView(source, 2131624103, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, 2131624103, "field 'swipeRefreshLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SellerProfileActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // unbind works once: it nulls target, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.actionBar = null;
      target.listView = null;
      target.swipeRefreshLayout = null;
      target = null;
    }

  }
}
