/*
 * Turns an advertisement's grouped custom fields into a fixed, non-clickable list of text rows.
 * Groups are sorted by sort index, and each group contributes a bold title row followed by one row
 * per field with a meaningful value. The rows are created and measured up front, and their heights
 * are summed into getChildrenHeight.
 */
package com.quaranex.irr.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel.GroupCustomField;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel.GroupCustomField.CustomField;
import com.quaranex.irr.android.util.TypefaceUtil;
import com.quaranex.irr.android.util.ViewUtil;
import com.quaranex.irr.android.view.AppTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpecListCellAdapter extends BaseAdapter {

	private List<AppTextView> lines;
	private List<Object> items;
	/**
	 * Sum of the measured heights of all rows, computed once in the constructor.
	 */
	private int height;
	
	public int getChildrenHeight() {
		return height;
	}
	
	public SpecListCellAdapter(Context context, IrrAdvertisementModel advert) {
		super();

		this.lines = new ArrayList<AppTextView>();
		this.items = new ArrayList<Object>();
		height = 0;
		
		List<GroupCustomField> groups = advert.getGroupCustomFields();
		if (groups != null) {
			// sort groups
			Collections.sort(groups, new Comparator<GroupCustomField>() {
				@Override
				public int compare(GroupCustomField f1, GroupCustomField f2) {
					// Integer.compare orders the groups by ascending sort index.
					if (f1.getSortIndex() == f2.getSortIndex()) return 0;
					return Integer.compare(f1.getSortIndex().intValue(), f2.getSortIndex().intValue());
				}
			});			
				
			// process groups
			Typeface black = TypefaceUtil.shared().black(context);

			for (GroupCustomField group : groups) {
				// group title
				AppTextView boldLine = new AppTextView(context);
				boldLine.setTypeface(black);
				boldLine.setText(group.getTitle());
    			ViewUtil.setPadding(boldLine, 0, 10, 0, 0);
    			lines.add(boldLine);
    			items.add(group);
				
				// measure
				boldLine.measure(0, 0);
				height += boldLine.getMeasuredHeight();
				
				// fields
				for (CustomField field : group.getCustomFields()) {
					String value = field.getValue();
					// Empty and "false" values are hidden; "true" shows only the title, like a
					// checked flag, and any other value shows as "Title: value".
					if ((value != null) && !value.equals("") && !value.equals("false")) {
						String title = field.getTitle();
						
						AppTextView line = new AppTextView(context);
						if (value.equals("true")) {
							line.setText(title);
						} else {
							line.setText(title + ": " + value);					
						}
						lines.add(line);
						items.add(field);
						
						// measure
						line.measure(0, 0);
						height += line.getMeasuredHeight();
					}						
				}
			}			
		}
	}
	
	@Override
	public int getCount() {
		return lines.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the item's hashCode, so two rows with equal models can share an id.
		return items.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return lines.get(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

}
