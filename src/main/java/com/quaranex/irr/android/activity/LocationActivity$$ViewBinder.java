/*
 * Binds LocationActivity's current-location text, select-location control and continue button to
 * its fields by resource id through the Finder. It returns an InnerUnbinder that nulls the same
 * three fields; after one unbind the target is dropped, and another unbind throws.
 */
package com.quaranex.irr.android.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppButton;

public class LocationActivity$$ViewBinder<T extends LocationActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624111, "field 'currentLocationView'");
    target.currentLocationView = finder.castView(view, 2131624111, "field 'currentLocationView'");
    view = finder.findRequiredView(source, 2131624110, "field 'selectLocationButton'");
    target.selectLocationButton = finder.castView(view, 2131624110, "field 'selectLocationButton'");
    view = finder.findRequiredView(source, 2131624112, "field 'continueButtonButton'");
    target.continueButtonButton = finder.castView(view, 2131624112, "field 'continueButtonButton'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return an unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LocationActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.currentLocationView = null;
      target.selectLocationButton = null;
      target.continueButtonButton = null;

      // Dropping the target both releases the activity and marks this unbinder as used.
      target = null;
    }
  }
}
