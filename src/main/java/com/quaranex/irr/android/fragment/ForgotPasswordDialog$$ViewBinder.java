/*
 * Fills the forgot-password dialog's email field and two buttons from a root view. Each required
 * view is looked up by id, cast and assigned to the target. The returned unbinder nulls the same
 * three fields.
 */
package com.quaranex.irr.android.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.gms.R;
import com.quaranex.irr.android.view.AppTextField;

public class ForgotPasswordDialog$$ViewBinder<T extends ForgotPasswordDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup passes a field description, which appears in the failure message when the view
    // is missing.
    view = finder.findRequiredView(source, R.id.email, "field 'emailView'");
    target.emailView = finder.castView(view, R.id.email, "field 'emailView'");
    view = finder.findRequiredView(source, 2131624154, "field 'resetPassword'");
    target.resetPassword = finder.castView(view, 2131624154, "field 'resetPassword'");
    view = finder.findRequiredView(source, 2131624153, "field 'cancel'");
    target.cancel = finder.castView(view, 2131624153, "field 'cancel'");
    return unbinder;
  }

  /**
   * Protected, so a subclass can override it and return its own unbinder for the same target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ForgotPasswordDialog> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // Unbinding twice throws, since the first call sets target to null, so each unbinder works
      // only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.emailView = null;
      target.resetPassword = null;
      target.cancel = null;
      target = null;
    }
  }
}
