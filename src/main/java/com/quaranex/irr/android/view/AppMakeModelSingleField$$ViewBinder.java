/*
 * Fills the makeSpinner and modelSpinner fields of an AppMakeModelSingleField with views looked up
 * in a source, and returns an unbinder that later sets them back to null.
 */
package com.quaranex.irr.android.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AppMakeModelSingleField$$ViewBinder<T extends AppMakeModelSingleField> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder keeps the target so that unbind can clear the same fields later.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624208, "field 'makeSpinner'");
    target.makeSpinner = finder.castView(view, 2131624208, "field 'makeSpinner'");
    view = finder.findRequiredView(source, 2131624209, "field 'modelSpinner'");
    target.modelSpinner = finder.castView(view, 2131624209, "field 'modelSpinner'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AppMakeModelSingleField> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // A null target means unbind already ran, since the last step below nulls it, so a second
      // call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.makeSpinner = null;
      target.modelSpinner = null;
      target = null;
    }
  }
}
