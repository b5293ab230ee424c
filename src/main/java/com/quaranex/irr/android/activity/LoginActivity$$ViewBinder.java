/*
 * Wires LoginActivity's email and password fields, its login, forgot-password, signup and skip
 * buttons, and its four social login image buttons to views found by id in the given source. It
 * returns an unbinder that clears them again. Each lookup goes through findRequiredView, so a
 * missing view aborts the bind with an error naming the field, and castView then converts the view
 * to the declared widget type. The unbinder is created before any lookup and returned only after
 * every field is set.
 */
package com.quaranex.irr.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.gms.R;
import com.quaranex.irr.android.view.AppTextField;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'emailView'");
    target.emailView = (AppTextField) finder.castView(view, R.id.email, "field 'emailView'");
    view = finder.findRequiredView(source, 2131624114, "field 'passwordView'");
    target.passwordView = (AppTextField) finder.castView(view, 2131624114, "field 'passwordView'");
    view = finder.findRequiredView(source, 2131624115, "field 'login'");
    target.login = (Button) finder.castView(view, 2131624115, "field 'login'");
    view = finder.findRequiredView(source, 2131624116, "field 'forgotPassword'");
    target.forgotPassword = (Button) finder.castView(view, 2131624116, "field 'forgotPassword'");
    view = finder.findRequiredView(source, 2131624098, "field 'signup'");
    target.signup = (Button) finder.castView(view, 2131624098, "field 'signup'");
    view = finder.findRequiredView(source, 2131624117, "field 'facebook'");
    target.facebook = (ImageButton) finder.castView(view, 2131624117, "field 'facebook'");
    view = finder.findRequiredView(source, 2131624118, "field 'googleplus'");
    target.googleplus = (ImageButton) finder.castView(view, 2131624118, "field 'googleplus'");
    view = finder.findRequiredView(source, 2131624119, "field 'vk'");
    target.vk = (ImageButton) finder.castView(view, 2131624119, "field 'vk'");
    view = finder.findRequiredView(source, 2131624120, "field 'okru'");
    target.okru = (ImageButton) finder.castView(view, 2131624120, "field 'okru'");
    view = finder.findRequiredView(source, 2131624121, "field 'skipLogin'");
    target.skipLogin = (Button) finder.castView(view, 2131624121, "field 'skipLogin'");
    return unbinder;
  }

  /**
   * Protected so a subclass can supply its own unbinder type; the default just remembers target
   * for unbind.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // Clears all ten view fields so the activity holds no views after unbinding. target is
      // nulled last, which makes a repeated call throw IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.emailView = null;
      target.passwordView = null;
      target.login = null;
      target.forgotPassword = null;
      target.signup = null;
      target.facebook = null;
      target.googleplus = null;
      target.vk = null;
      target.okru = null;
      target.skipLogin = null;
      target = null;
    }

  }
}
