/*
 * Looks up ProfileAdvertsActivity's action bar, view pager, tab layout, name and email text views
 * and profile image by id in the given source, and assigns them to its fields. It returns an
 * unbinder that later clears them. findRequiredView aborts with the quoted field name when a view
 * is missing, and castView converts each found view to the field's declared type.
 */
package com.quaranex.irr.android.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppTextView;

public class ProfileAdvertsActivity$$ViewBinder<T extends ProfileAdvertsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, 2131624085, "field 'actionBar'");
    target.actionBar = (AppActionBar) finder.castView(view, 2131624085, "field 'actionBar'");
    view = finder.findRequiredView(source, 2131624126, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, 2131624126, "field 'viewPager'");
    view = finder.findRequiredView(source, 2131624125, "field 'tabLayout'");
    target.tabLayout = (TabLayout) finder.castView(view, 2131624125, "field 'tabLayout'");
    view = finder.findRequiredView(source, 2131624123, "field 'usernameView'");
    target.usernameView = (AppTextView) finder.castView(view, 2131624123, "field 'usernameView'");
    view = finder.findRequiredView(source, 2131624124, "field 'emailView'");
    target.emailView = (AppTextView) finder.castView(view, 2131624124, "field 'emailView'");
    view = finder.findRequiredView(source, 2131624122, "field 'profileImageView'");
    target.profileImageView = (ImageView) finder.castView(view, 2131624122, "field 'profileImageView'");
    return unbinder;
  }

  /**
   * Protected factory so a subclass can return its own unbinder; the default stores target for
   * unbind.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ProfileAdvertsActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // Nulls all six fields and then target, so calling unbind twice throws
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.actionBar = null;
      target.viewPager = null;
      target.tabLayout = null;
      target.usernameView = null;
      target.emailView = null;
      target.profileImageView = null;
      target = null;
    }

  }
}
