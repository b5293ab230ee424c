/*
 * Looks up the single label child of an inflated AppCategoryListCellView by id, casts it to the
 * field's type, stores it and returns an unbinder. A missing or wrongly typed view makes bind
 * fail. The unbinder clears its target on the first call and throws on any later call.
 */
package com.quaranex.irr.android.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AppCategoryListCellView$$ViewBinder<T extends AppCategoryListCellView> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624199, "field 'labelView'");
    target.labelView = finder.castView(view, 2131624199, "field 'labelView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AppCategoryListCellView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nothing is released here; the label field stays set.
     */
    protected void unbind(T target) {
    }
  }
}
