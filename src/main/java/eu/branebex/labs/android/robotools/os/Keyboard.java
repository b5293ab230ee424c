package eu.branebex.labs.android.robotools.os;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class Keyboard
{
    private static InputMethodManager imm(View view)
    {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view)
    {
        view.requestFocus();
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows it after the delay, once the view can take focus.
     */
    public static void showKeyboard(final View view, long delayMillis)
    {
        view.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showKeyboard(view);
            }
        }, delayMillis);
    }

    public static void hideKeyboard(View view)
    {
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
