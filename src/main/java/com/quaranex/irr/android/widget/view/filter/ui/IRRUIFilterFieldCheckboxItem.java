/*
 * One checkbox bound to a select option of a field. setSource copies the option's title and state
 * into the box, and each click writes the new state back to the option. Checking a box also asks
 * the search state for a field that depends on this one; if there is one, it fetches a dictionary
 * for this option's value in a UIAsyncTask and, when that field is a multiselect, loads the values
 * as its options.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.post.IRRCmdGetDictionary;
import com.quaranex.irr.android.net.cmd.post.IRRCmdGetDictionaryResult;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldMultiselect;

import java.util.List;

/**
 * View represents single item for checkbox list
 *
 */
public class IRRUIFilterFieldCheckboxItem extends FrameLayout{
	protected CheckBox checkBox;
	private IRRFilterFieldSelectOption fieldOption;
	private IRRFilterField field;

	public IRRUIFilterFieldCheckboxItem(Context context) {
		super(context);
		initUI();
	}

	public IRRUIFilterFieldCheckboxItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public IRRUIFilterFieldCheckboxItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}
	
	private void initUI() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.irr_filterfield_checkbox_item, this, true);
		checkBox = (CheckBox)findViewById(R.id.filter_field_checkbox_item);
		checkBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// associate options with checkbox
				if (fieldOption != null){
					// Only checking starts the dependency load; unchecking just clears the
					// option's flag and leaves any dependent options as they are.
					fieldOption.setSelected(checkBox.isChecked());
					if (checkBox.isChecked()){
						checkDeps();
					}
				}
			}
		});		
	}
	
	private void checkDeps() {
		// A null result means no field depends on this one, and nothing is fetched.
		final IRRFilterField f = App.getSearchState().getFieldWhichDependsOnMe(field);
		if (f != null){
			new UIAsyncTask(App.getInstance().getCurrentActivity()) {
				
				@Override
				protected boolean onUITaskFailed(Throwable error) {
					Log.e(getClass().getSimpleName(), error.getMessage(), error);
					return true;
				}
				
				@Override
				protected Object onUITaskBody(Object[] parameters) throws Exception{
					// The request uses the dependent field's dictionary and the value of the
					// option held when the body runs, so a setSource call made before then changes
					// which value is sent.
					List<String> values = ((IRRCmdGetDictionaryResult)new IRRCmdGetDictionary(f.getDictionary(), fieldOption.getValue()).execute()).getValues();
					// Only multiselect dependents receive the values; for any other field type the
					// fetched list is dropped.
					if (f instanceof IRRFilterFieldMultiselect){
						((IRRFilterFieldMultiselect)f).setOptionsFromRawDict(values);
					}
					return null;
				}
				
				@Override
				protected void onUITaskFinished(Object result) {
				}
				
				@Override
				protected void onUITaskCancelled() {
				}
			}.executeAsync();
		}
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	/**
	 * Clicks made before this call change only the box. CheckBox.setChecked does not fire the
	 * click listener, so binding neither writes back to the option nor starts a dependency load.
	 */
	public void setSource(IRRFilterField ff, IRRFilterFieldSelectOption fieldOption) {
		field = ff;
		this.fieldOption = fieldOption;
		checkBox.setText(fieldOption.getTitle());
		checkBox.setChecked(fieldOption.isSelected());
	}
}
