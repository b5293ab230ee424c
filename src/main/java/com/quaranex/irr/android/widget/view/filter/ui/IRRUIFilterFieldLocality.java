/*
 * Shows a locality filter field as a flat list of checkboxes, one per locality option. An option
 * that has sub-options contributes a section header and then one checkbox per sub-option instead
 * of a checkbox of its own. Deeper sub-options are not walked, and each checkbox writes its state
 * straight into the option it was given.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldLocalityOption;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldLocality;

public class IRRUIFilterFieldLocality extends IRRUIFilterField{
	private LinearLayout container;
	
	public IRRUIFilterFieldLocality(Context context) {
		super(context);
	}

	public IRRUIFilterFieldLocality(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IRRUIFilterFieldLocality(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFilterFieldSet() {
		// The cast assumes the bound field is a locality field; clearing first lets setData be
		// repeated without stacking rows.
		IRRFilterFieldLocality ff = (IRRFilterFieldLocality)field;
		container.removeAllViews();
				
		for (IRRFilterFieldLocalityOption opt: ff.getOptions()){
			// Example: options A with sub-options A1 and A2, and B with none, give section A,
			// checkbox A1, checkbox A2, checkbox B, in that order.
			if (opt.getSubOptions().size() > 0){
				IRRUIFilterItemSection section = new IRRUIFilterItemSection(getContext());
				section.setData(opt);
				container.addView(section);
				for (IRRFilterFieldLocalityOption subOpt: opt.getSubOptions()){
					IRRUIFilterFieldLocalityItem checkbox = new IRRUIFilterFieldLocalityItem(getContext());
					checkbox.setSource(subOpt);
					container.addView(checkbox);	
				}
			} else {
				IRRUIFilterFieldLocalityItem checkbox = new IRRUIFilterFieldLocalityItem(getContext());
				checkbox.setSource(opt);
				container.addView(checkbox);
			}
			
		}
	}
	
	@Override
	protected void onPrepareUIControls() {
		container = (LinearLayout)findViewById(R.id.irr_filterfield_container);
	}
	
	@Override
	public int getFieldViewLayout() {
		return R.layout.irr_filterfield_locality;
	}

	@Override
	public void focusInputField() {
	}
}
