/*
 * Fills the change-password dialog's five view fields from a root view. Each view is looked up by
 * id, cast to its field's type and assigned to the target. bind returns an unbinder that later
 * clears the same five fields, and the string passed with each lookup names the field in error
 * messages.
 */
package com.quaranex.irr.android.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppTextField;

public class ChangePasswordDialog$$ViewBinder<T extends ChangePasswordDialog> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails rather than returning null when the id is absent, so a missing view
    // stops binding at that field.
    view = finder.findRequiredView(source, 2131624150, "field 'oldPasswordView'");
    target.oldPasswordView = finder.castView(view, 2131624150, "field 'oldPasswordView'");
    view = finder.findRequiredView(source, 2131624151, "field 'newPasswordView'");
    target.newPasswordView = finder.castView(view, 2131624151, "field 'newPasswordView'");
    view = finder.findRequiredView(source, 2131624152, "field 'newPasswordRepeatView'");
    target.newPasswordRepeatView = finder.castView(view, 2131624152, "field 'newPasswordRepeatView'");
    view = finder.findRequiredView(source, 2131624131, "field 'changePassword'");
    target.changePassword = finder.castView(view, 2131624131, "field 'changePassword'");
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

  protected static class InnerUnbinder<T extends ChangePasswordDialog> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // A second unbind call throws, because the first call sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.oldPasswordView = null;
      target.newPasswordView = null;
      target.newPasswordRepeatView = null;
      target.changePassword = null;
      target.cancel = null;
      target = null;
    }
  }
}
