/*
 * Fills the imageView and textView fields of an AppNavigationButton with views looked up in a
 * source by the icon and text ids, and returns an unbinder that clears them.
 */
package com.quaranex.irr.android.view;

import android.support.design.R;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class AppNavigationButton$$ViewBinder<T extends AppNavigationButton> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Created before the lookups and returned after them, holding the target for unbind.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.icon, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AppNavigationButton> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // Throws on a second unbind, because the final step nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.imageView = null;
      target.textView = null;
      // Clearing target marks the bindings as released.
      target = null;
    }
  }
}
