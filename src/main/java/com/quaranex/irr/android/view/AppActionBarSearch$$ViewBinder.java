/*
 * Binds the AppActionBarSearch fields to the views of its inflated layout, finding each by id as a
 * required view. The five widget fields are cast to their declared types, while paddingView is
 * kept as a plain View. bind returns an InnerUnbinder that holds the target until unbind, which
 * throws if called twice.
 */
package com.quaranex.irr.android.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.R;

public class AppActionBarSearch$$ViewBinder<T extends AppActionBarSearch> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is an overridable hook, so a subclass can supply its own unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.navigationDrawerButton, "field 'navigationDrawerButton'");
    target.navigationDrawerButton = finder.castView(view, R.id.navigationDrawerButton, "field 'navigationDrawerButton'");
    view = finder.findRequiredView(source, R.id.keywordsView, "field 'keywordsView'");
    target.keywordsView = finder.castView(view, R.id.keywordsView, "field 'keywordsView'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.bookmark, "field 'bookmark'");
    target.bookmark = finder.castView(view, R.id.bookmark, "field 'bookmark'");
    view = finder.findRequiredView(source, R.id.listLayout, "field 'listLayout'");
    target.listLayout = finder.castView(view, R.id.listLayout, "field 'listLayout'");
    // No cast is needed here because the paddingView field is declared as View.
    view = finder.findRequiredView(source, R.id.paddingView, "field 'paddingView'");
    target.paddingView = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AppActionBarSearch> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The target is nulled after the first unbind; the base unbind(T) leaves the bound fields in
     * place.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
    }
  }
}
