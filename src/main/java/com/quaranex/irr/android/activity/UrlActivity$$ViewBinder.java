/*
 * Binds a UrlActivity's action bar and web view by looking up each required view in the source and
 * casting it into the matching field. The returned unbinder later clears both fields and then its
 * own target.
 */
package com.quaranex.irr.android.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppActionBar;

public class UrlActivity$$ViewBinder<T extends UrlActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624085, "field 'actionBar'");
    target.actionBar = finder.castView(view, 2131624085, "field 'actionBar'");
    view = finder.findRequiredView(source, 2131624140, "field 'webView'");
    target.webView = finder.castView(view, 2131624140, "field 'webView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends UrlActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.actionBar = null;
      target.webView = null;
      // Dropping the target marks the bindings as cleared, so a second unbind call hits the
      // IllegalStateException above.
      target = null;
    }

  }
}
