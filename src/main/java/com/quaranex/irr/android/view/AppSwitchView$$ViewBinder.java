/*
 * Connects an AppSwitchView to its child views by looking up textView and switchButton by id in
 * the source and casting them into the target's fields. A missing view or a wrong type is reported
 * through the Finder, using the field description strings.
 */
package com.quaranex.irr.android.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.kyleduo.switchbutton.SwitchButton;
import com.quaranex.irr.android.R;

public class AppSwitchView$$ViewBinder<T extends AppSwitchView> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
        target.textView = finder.castView(view, R.id.textView, "field 'textView'");
        view = finder.findRequiredView(source, R.id.switchButton, "field 'switchButton'");
        target.switchButton = finder.castView(view, R.id.switchButton, "field 'switchButton'");
        return unbinder;
    }

    /**
     * Kept as a separate protected method so that a subclass can return its own unbinder.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends AppSwitchView> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public void unbind() {
            // A second unbind call throws. The first call only drops the unbinder's reference and
            // leaves the target's fields set.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            target = null;
        }
    }
}
