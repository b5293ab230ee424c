/*
 * Inflates the separator layout into itself so it can be placed between filter rows, as
 * IRRFiltersList does after each field; every constructor runs the same inflation, so the view
 * works whether it is built in code or from XML.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quaranex.irr.android.R;

public class IRRUIFieldSeparator extends FrameLayout{
	public IRRUIFieldSeparator(Context context) {
		super(context);
		initUI();
	}

	public IRRUIFieldSeparator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public IRRUIFieldSeparator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}

	private void initUI() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.irr_filterfield_separator, this, true);
	}
}
