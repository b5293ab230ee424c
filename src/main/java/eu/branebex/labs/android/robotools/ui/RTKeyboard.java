/*
 * Focuses the view, then asks the input method service of the given Context to show the soft
 * keyboard for it with SHOW_IMPLICIT.
 */
package eu.branebex.labs.android.robotools.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class RTKeyboard
{
    public static void showSoftKeyboardFor(Context context, View view)
    {
        // Focus comes first because showSoftInput acts on the view that has input focus.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
