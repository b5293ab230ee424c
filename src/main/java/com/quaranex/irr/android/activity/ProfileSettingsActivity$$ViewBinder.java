/*
 * Binds the ten view fields of ProfileSettingsActivity and clears them again, using Butter Knife's
 * Finder to look each view up by id in the given source. bind creates the unbinder first. For each
 * field it then calls findRequiredView, which fails with the quoted field description when the id
 * is absent, and castView, which converts the view to the field's declared type. The returned
 * InnerUnbinder holds the same target, and its unbind nulls every field that bind assigned.
 */
package com.quaranex.irr.android.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppButton;
import com.quaranex.irr.android.view.AppButtonField;
import com.quaranex.irr.android.view.AppSwitchView;
import com.quaranex.irr.android.view.AppTextField;

public class ProfileSettingsActivity$$ViewBinder<T extends com.quaranex.irr.android.activity.ProfileSettingsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made before any lookup, so a subclass overriding createUnbinder receives the
    // target before its fields are set.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624085, "field 'actionBar'");
    target.actionBar = (AppActionBar) finder.castView(view, 2131624085, "field 'actionBar'");
    view = finder.findRequiredView(source, 2131624128, "field 'firstNameView'");
    target.firstNameView = (AppTextField) finder.castView(view, 2131624128, "field 'firstNameView'");
    view = finder.findRequiredView(source, 2131624129, "field 'lastNameView'");
    target.lastNameView = (AppTextField) finder.castView(view, 2131624129, "field 'lastNameView'");
    view = finder.findRequiredView(source, 2131624130, "field 'secondaryEmailView'");
    target.secondaryEmailView = (AppTextField) finder.castView(view, 2131624130, "field 'secondaryEmailView'");
    view = finder.findRequiredView(source, 2131624132, "field 'phoneView'");
    target.phoneView = (AppTextField) finder.castView(view, 2131624132, "field 'phoneView'");
    view = finder.findRequiredView(source, 2131624133, "field 'cityButton'");
    target.cityButton = (AppButtonField) finder.castView(view, 2131624133, "field 'cityButton'");
    view = finder.findRequiredView(source, 2131624134, "field 'subscribe'");
    target.subscribe = (AppSwitchView) finder.castView(view, 2131624134, "field 'subscribe'");
    view = finder.findRequiredView(source, 2131624135, "field 'save'");
    target.save = (AppButton) finder.castView(view, 2131624135, "field 'save'");
    view = finder.findRequiredView(source, 2131624131, "field 'changePassword'");
    target.changePassword = (AppButtonField) finder.castView(view, 2131624131, "field 'changePassword'");
    view = finder.findRequiredView(source, 2131624136, "field 'logout'");
    target.logout = (AppButton) finder.castView(view, 2131624136, "field 'logout'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own InnerUnbinder subclass that also clears extra
   * state.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.quaranex.irr.android.activity.ProfileSettingsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // unbind nulls the target at its end, so a second call lands here and throws rather than
      // touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.actionBar = null;
      target.firstNameView = null;
      target.lastNameView = null;
      target.secondaryEmailView = null;
      target.phoneView = null;
      target.cityButton = null;
      target.subscribe = null;
      target.save = null;
      target.changePassword = null;
      target.logout = null;
      // Dropping the reference lets the activity be collected even while the Unbinder object
      // itself is still held.
      target = null;
    }
  }
}
