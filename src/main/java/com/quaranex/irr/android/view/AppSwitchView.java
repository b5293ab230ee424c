/*
 * Compound view that shows a label next to a SwitchButton. The constructor inflates the layout
 * into itself, binds the two child fields, and then sets the label from the AppView styleable.
 * isChecked and setChecked pass straight through to the switch.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.quaranex.irr.android.R;

public class AppSwitchView extends LinearLayout {

    @BindView(R.id.textView) AppTextView textView;
    @BindView(R.id.switchButton) SwitchButton switchButton;

    // MARK: Getters/Setters

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean checked) {
        this.switchButton.setChecked(checked);
    }

    // MARK: Lifecycle

    public AppSwitchView(Context context) {
        this(context, null);
    }

    public AppSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyleRes is accepted but not passed on.
     */
    public AppSwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public AppSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation has to come before ButterKnife.bind, because bind looks up textView and
        // switchButton among the children that inflation adds.
        inflate(getContext(), 2130968683, this);
        ButterKnife.bind(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppView);
        // Reads index 0 of the AppView styleable as the label. If the attribute is absent, the
        // label is set to null.
        String text = typedArray.getString(0);
        textView.setText(text);
        typedArray.recycle();
    }

}
