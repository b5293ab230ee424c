/*
 * Attaches the two AppSpinnerView children of an AppMakeModelMultiField to its fields. bind finds
 * each view by id, casts it and stores it, then returns an InnerUnbinder that later nulls both
 * fields.
 */
package com.quaranex.irr.android.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.R;

public class AppMakeModelMultiField$$ViewBinder<T extends com.quaranex.irr.android.view.AppMakeModelMultiField> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // makeSpinner is the view with id field_one_wrapper and modelSpinner the one with
    // field_two_wrapper; both must be AppSpinnerView instances or the cast fails.
    view = finder.findRequiredView(source, R.id.field_one_wrapper, "field 'makeSpinner'");
    target.makeSpinner = finder.castView(view, R.id.field_one_wrapper, "field 'makeSpinner'");
    view = finder.findRequiredView(source, R.id.field_two_wrapper, "field 'modelSpinner'");
    target.modelSpinner = finder.castView(view, R.id.field_two_wrapper, "field 'modelSpinner'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.quaranex.irr.android.view.AppMakeModelMultiField> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // unbind works once; a second call finds target null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.makeSpinner = null;
      target.modelSpinner = null;
      target = null;
    }
  }
}
