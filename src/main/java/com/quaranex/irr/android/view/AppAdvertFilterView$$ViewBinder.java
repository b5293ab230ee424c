/*
 * Binds the AppAdvertFilterView fields to views in its inflated layout, finding each by id as a
 * required view and casting it to the field's type, including the AppSpinnerView and AppButton
 * fields. The returned InnerUnbinder keeps the target until unbind, which throws if called a
 * second time.
 */
package com.quaranex.irr.android.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.R;

public class AppAdvertFilterView$$ViewBinder<T extends AppAdvertFilterView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder comes from the overridable createUnbinder hook, so a subclass can supply its
    // own.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.fieldLayout, "field 'fieldLayout'");
    target.fieldLayout = finder.castView(view, R.id.fieldLayout, "field 'fieldLayout'");
    view = finder.findRequiredView(source, R.id.sortByView, "field 'sortByView'");
    target.sortByView = finder.castView(view, R.id.sortByView, "field 'sortByView'");
    view = finder.findRequiredView(source, R.id.setFieldsButtton, "field 'setFieldsButtton'");
    target.setFieldsButtton = finder.castView(view, R.id.setFieldsButtton, "field 'setFieldsButtton'");
    view = finder.findRequiredView(source, R.id.clearFieldsButton, "field 'clearFieldsButton'");
    target.clearFieldsButton = finder.castView(view, R.id.clearFieldsButton, "field 'clearFieldsButton'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AppAdvertFilterView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulling target after the first call is what makes a second unbind throw; the base unbind(T)
     * does nothing to the fields.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
    }
  }
}
