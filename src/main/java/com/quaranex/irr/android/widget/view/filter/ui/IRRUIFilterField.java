/*
 * Base view for one filter field. Each constructor inflates the layout chosen by the subclass,
 * finds the title view, then lets the subclass look up its own controls. setData later binds a
 * field model and calls onFilterFieldSet, so subclasses fill their controls only after both steps.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;

/**
 * Represents search filter field presentation
 */
public abstract class IRRUIFilterField extends LinearLayout{
	protected IRRFilterField field;
	private TextView viewTitle;
	
	public IRRUIFilterField(Context context) {
		super(context);
		initUI();
	}

	public IRRUIFilterField(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public IRRUIFilterField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}
	
	/**
	 * getFieldViewLayout and onPrepareUIControls run from this superclass constructor, before
	 * subclass field initialisers; an initialiser on a subclass field would overwrite whatever
	 * onPrepareUIControls stored there.
	 */
	private void initUI() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(getFieldViewLayout(), this, true);
		viewTitle = (TextView) findViewById(R.id.irr_field_title);
		onPrepareUIControls();
	}
	
	public void setData(IRRFilterField filterField) {
		field = filterField;
		onFilterFieldSet();
	}
	
	protected abstract void onFilterFieldSet();
	protected abstract void onPrepareUIControls();
	public abstract int getFieldViewLayout();
	public abstract void focusInputField();
}
