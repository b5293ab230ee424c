/*
 * Attaches the six child views of an AppIconButton to its fields and detaches them again. bind
 * looks up each view by id in the source, casts it to the field's type and stores it in the
 * target. It then returns an InnerUnbinder that holds the target, and calling unbind on that
 * object nulls the same six fields.
 */
package com.quaranex.irr.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.R;

public class AppIconButton$$ViewBinder<T extends com.quaranex.irr.android.view.AppIconButton> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView raises an error when no view with the id exists in the source, and castView
    // does the same when the view is not of the field's type; the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.left_icon, "field 'leftIcon'");
    target.leftIcon = finder.castView(view, R.id.left_icon, "field 'leftIcon'");
    view = finder.findRequiredView(source, R.id.right_icon, "field 'rightIcon'");
    target.rightIcon = finder.castView(view, R.id.right_icon, "field 'rightIcon'");
    view = finder.findRequiredView(source, R.id.transparent_button, "field 'transparentButton'");
    target.transparentButton = finder.castView(view, R.id.transparent_button, "field 'transparentButton'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.quaranex.irr.android.view.AppIconButton> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // unbind works only once, because its last step clears target, so a second call on the same
      // unbinder throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.container = null;
      target.content = null;
      target.textView = null;
      target.leftIcon = null;
      target.rightIcon = null;
      target.transparentButton = null;
      target = null;
    }
  }
}
