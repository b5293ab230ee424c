/*
 * Connects LocationChooserActivity's action bar and list fields to views found in an inflated
 * layout, and returns an unbinder that clears them again. bind looks up each view by id and fails
 * if it is missing, then casts it to the field's type. The quoted field names only label those
 * failures.
 */
package com.quaranex.irr.android.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppActionBar;

public class LocationChooserActivity$$ViewBinder<T extends LocationChooserActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624085, "field 'actionBar'");
    target.actionBar = (AppActionBar) finder.castView(view, 2131624085, "field 'actionBar'");
    view = finder.findRequiredView(source, 2131624104, "field 'list'");
    target.list = (ListView) finder.castView(view, 2131624104, "field 'list'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LocationChooserActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // A second unbind finds target already null and throws instead of silently clearing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.actionBar = null;
      target.list = null;
      target = null;
    }

  }
}
