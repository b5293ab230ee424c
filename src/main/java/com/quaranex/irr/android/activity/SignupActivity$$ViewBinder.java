/*
 * Binds SignupActivity's seven form views with ButterKnife: the email field, both password fields,
 * the policy link, the agreement checkbox, the signup button and the action bar. bind finds each
 * view by resource id, casts it to the field's type and assigns it. findRequiredView fails with
 * the quoted field name when the layout lacks one of these ids, so the layout must contain every
 * id listed here. The returned InnerUnbinder nulls the same seven fields.
 */
package com.quaranex.irr.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.gms.R;
import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppTextField;

public class SignupActivity$$ViewBinder<T extends SignupActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first and keeps the target, so unbind can clear these fields later.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'emailView'");
    target.emailView = finder.castView(view, R.id.email, "field 'emailView'");
    view = finder.findRequiredView(source, 2131624114, "field 'passwordView'");
    target.passwordView = finder.castView(view, 2131624114, "field 'passwordView'");
    view = finder.findRequiredView(source, 2131624138, "field 'passwordRepeatView'");
    target.passwordRepeatView = finder.castView(view, 2131624138, "field 'passwordRepeatView'");
    view = finder.findRequiredView(source, 2131624099, "field 'inspectPolicyView'");
    target.inspectPolicyView = finder.castView(view, 2131624099, "field 'inspectPolicyView'");
    view = finder.findRequiredView(source, 2131624097, "field 'agreeWithPolicy'");
    target.agreeWithPolicy = finder.castView(view, 2131624097, "field 'agreeWithPolicy'");
    view = finder.findRequiredView(source, 2131624098, "field 'signup'");
    target.signup = finder.castView(view, 2131624098, "field 'signup'");
    view = finder.findRequiredView(source, 2131624085, "field 'actionBar'");
    target.actionBar = finder.castView(view, 2131624085, "field 'actionBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SignupActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // unbind works once: it nulls target, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.emailView = null;
      target.passwordView = null;
      target.passwordRepeatView = null;
      target.inspectPolicyView = null;
      target.agreeWithPolicy = null;
      target.signup = null;
      target.actionBar = null;
      target = null;
    }

  }
}
