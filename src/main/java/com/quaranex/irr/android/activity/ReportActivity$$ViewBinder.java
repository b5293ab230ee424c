/*
 * Binds ReportActivity's five view fields through Butter Knife's Finder and returns an
 * InnerUnbinder that clears them. Each field is found with findRequiredView, which fails with the
 * quoted field description when the id is missing, and castView converts it to its declared type.
 * unbind nulls the same five fields and then its own target, so calling it a second time throws
 * IllegalStateException.
 */
package com.quaranex.irr.android.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppButton;
import com.quaranex.irr.android.view.AppSpinnerView;
import com.quaranex.irr.android.view.AppTextField;

public class ReportActivity$$ViewBinder<T extends com.quaranex.irr.android.activity.ReportActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before the lookups; createUnbinder is protected so a subclass can supply its own
    // InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624085, "field 'actionBar'");
    target.actionBar = (AppActionBar) finder.castView(view, 2131624085, "field 'actionBar'");
    view = finder.findRequiredView(source, 2131624137, "field 'reasonView'");
    target.reasonView = (AppSpinnerView) finder.castView(view, 2131624137, "field 'reasonView'");
    view = finder.findRequiredView(source, 2131624124, "field 'emailView'");
    target.emailView = (AppTextField) finder.castView(view, 2131624124, "field 'emailView'");
    view = finder.findRequiredView(source, 2131624090, "field 'descriptionView'");
    target.descriptionView = (AppTextField) finder.castView(view, 2131624090, "field 'descriptionView'");
    view = finder.findRequiredView(source, 2131624082, "field 'report'");
    target.report = (AppButton) finder.castView(view, 2131624082, "field 'report'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.quaranex.irr.android.activity.ReportActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.actionBar = null;
      target.reasonView = null;
      target.emailView = null;
      target.descriptionView = null;
      target.report = null;
      // Releasing the reference lets the activity be collected while the unbinder is still held,
      // and marks the bindings as cleared for the check above.
      target = null;
    }
  }
}
