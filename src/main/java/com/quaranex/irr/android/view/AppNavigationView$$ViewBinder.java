/*
 * Fills the nine view fields of an AppNavigationView, from the profile header buttons and labels
 * to the four navigation buttons, with views looked up in a source, and returns an unbinder that
 * clears the same nine fields.
 */
package com.quaranex.irr.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.gms.R;

public class AppNavigationView$$ViewBinder<T extends AppNavigationView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made before any lookup and keeps the target for unbind.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair looks up the required view by id and then casts it to the field's declared type;
    // the quoted text names the field for the lookup's messages.
    view = finder.findRequiredView(source, 2131624210, "field 'profileAdvertsButton'");
    target.profileAdvertsButton = finder.castView(view, 2131624210, "field 'profileAdvertsButton'");
    view = finder.findRequiredView(source, 2131624212, "field 'profileSettingsIcon'");
    target.profileSettingsIcon = finder.castView(view, 2131624212, "field 'profileSettingsIcon'");
    view = finder.findRequiredView(source, 2131624211, "field 'profileImage'");
    target.profileImage = finder.castView(view, 2131624211, "field 'profileImage'");
    view = finder.findRequiredView(source, 2131624213, "field 'usernameView'");
    target.usernameView = finder.castView(view, 2131624213, "field 'usernameView'");
    // The email and home ids are read from the imported library R classes instead of being written
    // as numbers.
    view = finder.findRequiredView(source, R.id.email, "field 'emailView'");
    target.emailView = finder.castView(view, R.id.email, "field 'emailView'");
    view = finder.findRequiredView(source, android.support.design.R.id.home, "field 'home'");
    target.home = finder.castView(view, android.support.design.R.id.home, "field 'home'");
    view = finder.findRequiredView(source, 2131624214, "field 'sellYourStuff'");
    target.sellYourStuff = finder.castView(view, 2131624214, "field 'sellYourStuff'");
    view = finder.findRequiredView(source, 2131624215, "field 'profilePageButton'");
    target.profilePageButton = finder.castView(view, 2131624215, "field 'profilePageButton'");
    view = finder.findRequiredView(source, 2131624216, "field 'favourites'");
    target.favourites = finder.castView(view, 2131624216, "field 'favourites'");
    // Returned only after every field is set.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AppNavigationView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public void unbind() {
      // A null target means unbind already ran, so calling it again throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.profileAdvertsButton = null;
      target.profileSettingsIcon = null;
      target.profileImage = null;
      target.usernameView = null;
      target.emailView = null;
      target.home = null;
      target.sellYourStuff = null;
      target.profilePageButton = null;
      target.favourites = null;
      // Nulling target after the nine fields makes any later unbind fail at once.
      target = null;
    }
  }
}
