/*
 * Connects the edit screen's view fields to the inflated layout and later disconnects them. bind
 * looks up each view by resource id in the source, casts it to the field's declared type and
 * assigns it, then returns an unbinder that holds the target. Calling unbind on that unbinder sets
 * the same fourteen fields back to null and then drops the target, so it can be called only once.
 */
package com.quaranex.irr.android.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.R;

public class AdvertEditActivity$$ViewBinder<T extends AdvertEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup but returned only after all fourteen assignments
    // succeed; a failed lookup propagates out of bind before anything is returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field name goes
    // into that error; castView likewise fails when the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.actionBar, "field 'actionBar'");
    target.actionBar = finder.castView(view, R.id.actionBar, "field 'actionBar'");
    view = finder.findRequiredView(source, R.id.image_pager_layout, "field 'imagePagerLayout'");
    target.imagePagerLayout = finder.castView(view, R.id.image_pager_layout, "field 'imagePagerLayout'");
    view = finder.findRequiredView(source, R.id.image_pager, "field 'imageRecycler'");
    target.imageRecycler = finder.castView(view, R.id.image_pager, "field 'imageRecycler'");
    view = finder.findRequiredView(source, R.id.image_add_layout, "field 'imagePlaceholder'");
    target.imagePlaceholder = finder.castView(view, R.id.image_add_layout, "field 'imagePlaceholder'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.description_view, "field 'descriptionView'");
    target.descriptionView = finder.castView(view, R.id.description_view, "field 'descriptionView'");
    view = finder.findRequiredView(source, R.id.customFields, "field 'customFields'");
    target.customFields = finder.castView(view, R.id.customFields, "field 'customFields'");
    view = finder.findRequiredView(source, R.id.price_view, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.price_view, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.currency_view, "field 'currencyView'");
    target.currencyView = finder.castView(view, R.id.currency_view, "field 'currencyView'");
    view = finder.findRequiredView(source, R.id.category_view, "field 'categoryView'");
    target.categoryView = finder.castView(view, R.id.category_view, "field 'categoryView'");
    view = finder.findRequiredView(source, R.id.region_view, "field 'regionView'");
    target.regionView = finder.castView(view, R.id.region_view, "field 'regionView'");
    view = finder.findRequiredView(source, R.id.agree_with_policy, "field 'agreeWithPolicy'");
    target.agreeWithPolicy = finder.castView(view, R.id.agree_with_policy, "field 'agreeWithPolicy'");
    view = finder.findRequiredView(source, R.id.inspect_policy, "field 'inspectPolicy'");
    target.inspectPolicy = finder.castView(view, R.id.inspect_policy, "field 'inspectPolicy'");
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    return unbinder;
  }

  /**
   * Protected factory, so a binder subclass can return its own unbinder subclass from bind.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the only reference to the bound target; the type bound lets it assign the activity's
   * package-visible view fields directly.
   */
  protected static class InnerUnbinder<T extends AdvertEditActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public void unbind() {
      // A null target marks an unbinder already used, so a second unbind call throws instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.actionBar = null;
      target.imagePagerLayout = null;
      target.imageRecycler = null;
      target.imagePlaceholder = null;
      target.titleView = null;
      target.descriptionView = null;
      target.customFields = null;
      target.priceView = null;
      target.currencyView = null;
      target.categoryView = null;
      target.regionView = null;
      target.agreeWithPolicy = null;
      target.inspectPolicy = null;
      target.save = null;
      // Dropping the target enables the repeat check above and stops this unbinder from keeping
      // the activity reachable.
      target = null;
    }
  }
}
