/*
 * Copies views from the advert screen's layout into AdvertActivity's fields, following
 * ButterKnife's ViewBinder contract. bind looks up each required view in the source through the
 * Finder, casts it to the field's type and assigns it. It returns an InnerUnbinder that holds the
 * target. Calling unbind on that object nulls every bound field and then drops the target, so the
 * bindings can be cleared only once.
 */
package com.quaranex.irr.android.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.R;

public class AdvertActivity$$ViewBinder<T extends AdvertActivity> implements ViewBinder<T> {
  /**
   * Builds the unbinder first and returns it after all fields are set. Each findRequiredView call
   * fails with the quoted field description if the id is missing from the source, so every id
   * listed here must exist in the activity's layout or binding stops at the first missing one.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    // castView converts the found view to the field's declared type and uses the same description
    // to report a type mismatch.
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.transparentActionBar, "field 'transparentActionBar'");
    target.transparentActionBar = finder.castView(view, R.id.transparentActionBar, "field 'transparentActionBar'");
    view = finder.findRequiredView(source, R.id.imagePager, "field 'imagePager'");
    target.imagePager = finder.castView(view, R.id.imagePager, "field 'imagePager'");
    view = finder.findRequiredView(source, R.id.dots, "field 'dots'");
    target.dots = finder.castView(view, R.id.dots, "field 'dots'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.priceView, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.priceView, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.viewedView, "field 'viewedView'");
    target.viewedView = finder.castView(view, R.id.viewedView, "field 'viewedView'");
    view = finder.findRequiredView(source, R.id.actionButton, "field 'actionButton'");
    target.actionButton = finder.castView(view, R.id.actionButton, "field 'actionButton'");
    view = finder.findRequiredView(source, R.id.descriptionView, "field 'descriptionView'");
    target.descriptionView = finder.castView(view, R.id.descriptionView, "field 'descriptionView'");
    view = finder.findRequiredView(source, R.id.createDateView, "field 'createDateView'");
    target.createDateView = finder.castView(view, R.id.createDateView, "field 'createDateView'");
    view = finder.findRequiredView(source, R.id.specs, "field 'specs'");
    target.specs = finder.castView(view, R.id.specs, "field 'specs'");
    view = finder.findRequiredView(source, R.id.sellerButton, "field 'sellerButton'");
    target.sellerButton = finder.castView(view, R.id.sellerButton, "field 'sellerButton'");
    view = finder.findRequiredView(source, R.id.sellerEmailView, "field 'sellerEmailView'");
    target.sellerEmailView = finder.castView(view, R.id.sellerEmailView, "field 'sellerEmailView'");
    view = finder.findRequiredView(source, R.id.sellerLocationView, "field 'sellerLocationView'");
    target.sellerLocationView = finder.castView(view, R.id.sellerLocationView, "field 'sellerLocationView'");
    view = finder.findRequiredView(source, R.id.sellerImageView, "field 'sellerImageView'");
    target.sellerImageView = finder.castView(view, R.id.sellerImageView, "field 'sellerImageView'");
    view = finder.findRequiredView(source, R.id.chevronView, "field 'chevronView'");
    target.chevronView = finder.castView(view, R.id.chevronView, "field 'chevronView'");
    view = finder.findRequiredView(source, R.id.readMore, "field 'readMore'");
    target.readMore = finder.castView(view, R.id.readMore, "field 'readMore'");
    view = finder.findRequiredView(source, R.id.readMoreTextView, "field 'readMoreTextView'");
    target.readMoreTextView = finder.castView(view, R.id.readMoreTextView, "field 'readMoreTextView'");
    view = finder.findRequiredView(source, R.id.reportButton, "field 'reportButton'");
    target.reportButton = finder.castView(view, R.id.reportButton, "field 'reportButton'");
    view = finder.findRequiredView(source, R.id.mapCover, "field 'mapCover'");
    // The field is a plain View, so no cast step is needed for this one.
    target.mapCover = view;
    return unbinder;
  }

  /**
   * Protected so a subclass binder can supply its own unbinder while reusing bind.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps a reference to the bound activity only until unbind runs.
   */
  protected static class InnerUnbinder<T extends AdvertActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // Because target is nulled at the end of this method, a second unbind call fails here
      // instead of touching a cleared activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.scrollView = null;
      target.transparentActionBar = null;
      target.imagePager = null;
      target.dots = null;
      target.titleView = null;
      target.priceView = null;
      target.viewedView = null;
      target.actionButton = null;
      target.descriptionView = null;
      target.createDateView = null;
      target.specs = null;
      target.sellerButton = null;
      target.sellerEmailView = null;
      target.sellerLocationView = null;
      target.sellerImageView = null;
      target.chevronView = null;
      target.readMore = null;
      target.readMoreTextView = null;
      target.reportButton = null;
      target.mapCover = null;
      // Dropping the reference releases the activity and marks these bindings as cleared for the
      // check above.
      target = null;
    }
  }
}
