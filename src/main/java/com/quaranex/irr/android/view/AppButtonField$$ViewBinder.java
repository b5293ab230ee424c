/*
 * Finds the hint and text child views of an inflated AppButtonField by id, assigns them to its
 * fields and returns an unbinder. Both lookups are required, so bind fails if the field's layout
 * lacks either view. The unbinder can be used only once.
 */
package com.quaranex.irr.android.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AppButtonField$$ViewBinder<T extends AppButtonField> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624197, "field 'hintView'");
    target.hintView = finder.castView(view, 2131624197, "field 'hintView'");
    view = finder.findRequiredView(source, 2131624198, "field 'textView'");
    target.textView = finder.castView(view, 2131624198, "field 'textView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AppButtonField> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds the target already cleared and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Subclass hook; the bound fields are not cleared here.
     */
    protected void unbind(T target) {
    }
  }
}
