/*
 * Attaches the pager and dots container of an AppImageDotPager to its fields. bind finds each view
 * by id, casts it and stores it, then returns an InnerUnbinder that later nulls both fields.
 */
package com.quaranex.irr.android.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.R;

public class AppImageDotPager$$ViewBinder<T extends com.quaranex.irr.android.view.AppImageDotPager> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The layout must already be in source; a missing id or a view of the wrong type makes bind
    // fail with the quoted field name.
    view = finder.findRequiredView(source, R.id.image_pager, "field 'imagePager'");
    target.imagePager = finder.castView(view, R.id.image_pager, "field 'imagePager'");
    view = finder.findRequiredView(source, R.id.dots_container, "field 'dotsLayout'");
    target.dotsLayout = finder.castView(view, R.id.dots_container, "field 'dotsLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.quaranex.irr.android.view.AppImageDotPager> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // unbind works once; after the first call target is null and a repeat throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.imagePager = null;
      target.dotsLayout = null;
      target = null;
    }
  }
}
