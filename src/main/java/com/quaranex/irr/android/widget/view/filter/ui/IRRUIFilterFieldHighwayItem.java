/*
 * One checkbox bound to a locality option: setSource fills it with the option's title and checked
 * state, and each click writes the box state back through setChecked. It inflates
 * irr_filterfield_metro_item and takes its checkbox by the filter_field_hw_item id.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldLocalityOption;

/**
 * View represents single item for checkbox list
 *
 */
public class IRRUIFilterFieldHighwayItem extends FrameLayout{
	protected CheckBox checkBox;
	private IRRFilterFieldLocalityOption fieldOption;

	public IRRUIFilterFieldHighwayItem(Context context) {
		super(context);
		initUI();
	}

	public IRRUIFilterFieldHighwayItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public IRRUIFilterFieldHighwayItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}
	
	private void initUI() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.irr_filterfield_metro_item, this, true);
		checkBox = (CheckBox)findViewById(R.id.filter_field_hw_item);
		checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// associate options with checkbox
				if (fieldOption != null){
					// Only the option's flag changes; no dependent fields are loaded from here.
					fieldOption.setChecked(checkBox.isChecked());
				}
			}
		});		
	}
	
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	/**
	 * CheckBox.setChecked does not fire the click listener, so binding does not write back to the
	 * option; clicks before this call change only the box.
	 */
	public void setSource(IRRFilterFieldLocalityOption fieldOption) {
		this.fieldOption = fieldOption;
		checkBox.setText(fieldOption.getTitle());
		checkBox.setChecked(fieldOption.isChecked());
	}
}
