/*
 * Shows a checkbox-type filter field as one checkbox row per select option. The container is found
 * during construction, and each setData rebuilds it from the field's options, binding every row to
 * both the field and its option.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldCheckbox;

public class IRRUIFilterFieldCheckbox extends IRRUIFilterField{
	private LinearLayout container;
	
	public IRRUIFilterFieldCheckbox(Context context) {
		super(context);
	}

	public IRRUIFilterFieldCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IRRUIFilterFieldCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFilterFieldSet() {
		// The cast assumes the bound field is a checkbox field; clearing first keeps a repeated
		// setData from duplicating rows.
		IRRFilterFieldCheckbox ff = (IRRFilterFieldCheckbox)field;
		container.removeAllViews();		
		for (IRRFilterFieldSelectOption opt: ff.getOptions()){
			IRRUIFilterFieldCheckboxItem checkbox = new IRRUIFilterFieldCheckboxItem(getContext());
			checkbox.setSource(ff, opt);
			container.addView(checkbox);
		}
	}
	
	@Override
	protected void onPrepareUIControls() {
		container = (LinearLayout)findViewById(R.id.irr_filterfield_container);
	}
	
	@Override
	public int getFieldViewLayout() {
		return R.layout.irr_filterfield_checkbox;
	}
	
	@Override
	public void focusInputField() {
	}
}
