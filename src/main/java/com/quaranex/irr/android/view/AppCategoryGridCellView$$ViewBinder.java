/*
 * Wires the icon and label children of an inflated AppCategoryGridCellView into its fields by id
 * and returns an unbinder. Both lookups are required and cast to the field types, so a layout
 * missing either view, or holding a view of another type, makes bind fail. unbind works once and
 * throws on a repeat call.
 */
package com.quaranex.irr.android.view;

import android.support.design.R;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AppCategoryGridCellView$$ViewBinder<T extends AppCategoryGridCellView> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, 2131624199, "field 'labelView'");
    target.labelView = finder.castView(view, 2131624199, "field 'labelView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AppCategoryGridCellView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, and this check is what rejects the second.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Empty hook: the cell's fields keep their views after unbinding.
     */
    protected void unbind(T target) {
    }
  }
}
