/*
 * Binds the views CategoryActivity needs to its fields and clears them again. bind looks up each
 * required view by resource id in the source through the Finder, casts it to the field's type and
 * stores it on the target, then returns an InnerUnbinder holding that target. unbind nulls the
 * same six fields and drops the target, so a second call throws.
 */
package com.quaranex.irr.android.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppActionBarSearch;

public class CategoryActivity$$ViewBinder<T extends CategoryActivity> implements ViewBinder<T> {
  /**
   * Each lookup is a required one, and the Finder receives the field description for its failure
   * message, so a layout lacking any of these ids is reported at bind time.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624108, "field 'grid'");
    target.grid = finder.castView(view, 2131624108, "field 'grid'");
    view = finder.findRequiredView(source, 2131624104, "field 'list'");
    target.list = finder.castView(view, 2131624104, "field 'list'");
    view = finder.findRequiredView(source, 2131624085, "field 'searchBar'");
    target.searchBar = finder.castView(view, 2131624085, "field 'searchBar'");
    view = finder.findRequiredView(source, 2131624106, "field 'altBar'");
    target.altBar = finder.castView(view, 2131624106, "field 'altBar'");
    view = finder.findRequiredView(source, 2131624107, "field 'gridLayout'");
    target.gridLayout = finder.castView(view, 2131624107, "field 'gridLayout'");
    view = finder.findRequiredView(source, 2131624109, "field 'sellYourStuff'");
    target.sellYourStuff = finder.castView(view, 2131624109, "field 'sellYourStuff'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own unbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CategoryActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.grid = null;
      target.list = null;
      target.searchBar = null;
      target.altBar = null;
      target.gridLayout = null;
      target.sellYourStuff = null;

      target = null;
    }
  }
}
