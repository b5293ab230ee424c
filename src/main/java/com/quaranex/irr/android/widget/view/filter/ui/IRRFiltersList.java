/*
 * Shows one level of a tree of filter fields as a vertical list of rows and reports user actions
 * to a single listener. The top level comes from the shared search state held by App. Clicking a
 * row whose field has the Group type makes that group the current level, and back() climbs to its
 * parent until the level is null again. The show and reset buttons forward to the listener, and
 * reset first returns to the top level. Every change of level rebuilds the rows through
 * displayCurrentLevel, which also hides the button panel when there are no rows.
 */
package com.quaranex.irr.android.widget.view.filter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldFactory;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldGroup;

import java.util.List;

public class IRRFiltersList extends LinearLayout{
	protected LinearLayout container;
	private View btnShow;
	private View btnReset;
	private View buttonsPanel;
	
	/**
	 * Group whose additional fields are shown; null means the top level taken from the search
	 * state, and canGoBack is true exactly when this is set.
	 */
	private IRRFilterFieldGroup currentLevel;
	private FiltersListEventsListener filtersListEventsListener;
	
	public IRRFiltersList(Context context) {
		super(context);
		initUI();
	}

	public IRRFiltersList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public IRRFiltersList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}
	
	public FiltersListEventsListener getFiltersListEventsListener() {
		return filtersListEventsListener;
	}

	public void setFiltersListEventsListener(FiltersListEventsListener filtersListEventsListener) {
		this.filtersListEventsListener = filtersListEventsListener;
	}

	private void initUI() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.irr_filters_list, this, true);
		container = (LinearLayout)findViewById(R.id.irr_filterfield_container);
		btnShow = findViewById(R.id.btn_show);
		btnReset = findViewById(R.id.btn_reset);
		buttonsPanel = findViewById(R.id.buttons_root);
		
		btnShow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copied into a local so that the null check and the call use the same listener
				// reference.
				FiltersListEventsListener l = filtersListEventsListener;
				if (l != null){
					l.onApplyFilters();
				}
			}
		});
		
		btnReset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the top level and rebuilds the rows before the listener is told, so
				// the listener runs with the top-level list already on screen.
				refreshSearchState();
				FiltersListEventsListener l = filtersListEventsListener;
				if (l != null){
					l.onResetFilters();
				}				
			}
		});
		
		// Builds the top-level list as soon as the layout is inflated, so the view is filled
		// before any caller touches it.
		refreshSearchState();
	}
	
	public void refreshSearchState(){
		currentLevel = null;
		displayCurrentLevel();
	}

	public void displayCurrentLevel(){
		// Old rows and separators are dropped first, so each call shows exactly one level and
		// repeated calls do not stack rows.
		container.removeAllViews();
		List<IRRFilterField> fields;
				
		if (currentLevel != null){
			fields = currentLevel.getAdditionalFields();
		} else {
			fields = App.getSearchState().getFilterFields();
		}
		
		
		// Each field adds its view from the factory followed by a separator, so n fields give 2n
		// children; only rows that are IRRUIFilterInlineField views get the click handler that can
		// open a group.
		for (IRRFilterField ff: fields){
			View ui = IRRFilterFieldFactory.buildInlineUI(getContext(), ff);
			container.addView(ui);
			container.addView(new IRRUIFieldSeparator(getContext()));
			if (ui instanceof IRRUIFilterInlineField){
				((IRRUIFilterInlineField)ui).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						processInlineItemClick((IRRUIFilterInlineField)v);
					}
					
				});
			}
			
		}	
		// With no fields the child count is 0 and the button panel is hidden; a single field gives
		// 2 children and the panel is shown.
		buttonsPanel.setVisibility(container.getChildCount()>0 ? View.VISIBLE : View.GONE);
	}
		
	public boolean canGoBack(){
		return currentLevel != null;
	}
	
	public void back(){
		if (currentLevel != null){
			// When getParent returns null, the next display falls back to the search state's
			// top-level fields.
			currentLevel = (IRRFilterFieldGroup)currentLevel.getParent();
			displayCurrentLevel();
		}
	}
	private void processInlineItemClick(IRRUIFilterInlineField view) {
		// A Group field opens as a new level inside this list; any other field, or a row with no
		// field, is handed to the listener.
		if (view.getField() != null && view.getField().getType() == IRRFilterFieldType.Group){
			currentLevel = (IRRFilterFieldGroup)view.getField();
			displayCurrentLevel();
		} else {
			FiltersListEventsListener l = filtersListEventsListener;
			if (l != null){
				l.onInlineFieldClick(view);
			}			
		}
	}
	
	/**
	 * Callbacks from the list; none of them is called while no listener is set.
	 */
	public interface FiltersListEventsListener{
		void onInlineFieldClick(IRRUIFilterInlineField view);
		void onApplyFilters();
		void onResetFilters();
	}
}
