package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.util.TypefaceUtil;

/**
 * TextView whose typeface comes from a single integer attribute, index 0 of the AppTextView
 * styleable, mapped to one of the shared TypefaceUtil faces. Every constructor ends in the
 * three-argument one, so inflated and code-built instances behave alike.
 */
public class AppTextView extends TextView {

    // MARK: Lifecycle

    public AppTextView(Context context) {
        this(context, null);
    }

    public AppTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public AppTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppTextView);
        // When the attribute is missing, the value is 0, which falls through to the default case
        // and gives the regular face.
        int style = typedArray.getInt(0, 0);
        // Safe to recycle here, because the style value has already been copied out.
        typedArray.recycle();
        Typeface typeface;
        // 1 gives bold, 2 italic, 3 black and 4 light. Any other value, including an out-of-range
        // one, gives regular.
        switch (style) {
            case 1:
                typeface = TypefaceUtil.shared().bold(context);
                break;
            case 2:
                typeface = TypefaceUtil.shared().italic(context);
                break;
            case 3:
                typeface = TypefaceUtil.shared().black(context);
                break;
            case 4:
                typeface = TypefaceUtil.shared().light(context);
                break;
            default:
                typeface = TypefaceUtil.shared().regular(context);
                break;
        }
        this.setTypeface(typeface);
    }

}
