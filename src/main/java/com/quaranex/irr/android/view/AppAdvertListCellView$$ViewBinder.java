/*
 * Looks up the four child views that AppAdvertListCellView fills, by id, and stores each one in
 * the matching package-visible field of the cell, then returns an unbinder. bind must run after
 * the cell's layout has been inflated, because every lookup is required and a missing view makes
 * the binding throw. The unbinder drops its target reference on the first unbind and rejects any
 * later call.
 */
package com.quaranex.irr.android.view;

import android.support.design.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AppAdvertListCellView$$ViewBinder<T extends AppAdvertListCellView> implements ViewBinder<T> {
  /**
   * The description strings passed with each lookup only name the field in the error that a failed
   * lookup or cast reports.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, 2131624068, "field 'priceView'");
    target.priceView = finder.castView(view, 2131624068, "field 'priceView'");
    view = finder.findRequiredView(source, 2131624194, "field 'placeDateView'");
    target.placeDateView = finder.castView(view, 2131624194, "field 'placeDateView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AppAdvertListCellView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled just below, so a second unbind reaches this check and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Hook for subclasses. Nothing is released here, so the cell's bound fields keep their views
     * after unbinding.
     */
    protected void unbind(T target) {
    }
  }
}
