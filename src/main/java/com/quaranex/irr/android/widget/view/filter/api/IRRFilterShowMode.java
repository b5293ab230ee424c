/*
 * Maps the two display modes to the API codes "collapse" and "expand" and back.
 */
package com.quaranex.irr.android.widget.view.filter.api;

public enum IRRFilterShowMode
{
    Expanded,
    Collapsed;

    public String toApiCode ()
    {
        switch (this)
        {
            case Collapsed: return "collapse";
            case Expanded: return "expand";
            default: return "expand";
        }
    }

    /**
     * Matching ignores case, and null or any other code, such as "hidden", falls back to Expanded.
     */
    public static IRRFilterShowMode fromApiCode (final String code)
    {
        if (code != null)
        {
            if ("collapse".equalsIgnoreCase(code)) return Collapsed;
            if ("expand".equalsIgnoreCase(code)) return Expanded;
        }

        return Expanded;
    }
}
