/*
 * Binds MapActivity's action bar field to its view by id and returns an unbinder that clears it.
 * findRequiredView fails with the quoted field name if the view is absent.
 */
package com.quaranex.irr.android.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppActionBar;

public class MapActivity$$ViewBinder<T extends MapActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624085, "field 'actionBar'");
    target.actionBar = (AppActionBar) finder.castView(view, 2131624085, "field 'actionBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MapActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // A second unbind throws because target was already cleared by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.actionBar = null;
      target = null;
    }

  }
}
