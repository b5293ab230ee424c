/*
 * Supplies grid cells for a list of categories; a null list is treated as empty. Each position
 * gets one AppCategoryGridCellView, built on its first request and cached by position. convertView
 * is never used, and later calls for a position return that same view object.
 */
package com.quaranex.irr.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;
import com.quaranex.irr.android.view.AppCategoryGridCellView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryGridCellAdapter extends BaseAdapter {
    private List<IrrCategoryModel> categories;
    private HashMap<Integer, AppCategoryGridCellView> cells;

    public CategoryGridCellAdapter(List<IrrCategoryModel> _categories) {
        categories = _categories;

        if (categories == null) {
            categories = new ArrayList<IrrCategoryModel>();
        }
        cells = new HashMap<Integer, AppCategoryGridCellView>();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the hash of getCategory(), so categories with equal values share an id.
        return categories.get(position).getCategory().hashCode();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integer key = position;
        if (!cells.containsKey(key)) {
            Context context = parent.getContext();
            IrrCategoryModel category = categories.get(position);

            boolean isRight = false;
            // Works on a four-position cycle: (p+1)%4 exceeds 1 for p = 1, 2, 5, 6 and so on,
            // which are marked right. Example: p=3 gives 0, so it is not right.
            if ((position + 1) % 4 > 1 ) {
                isRight = true;
            }

            // Prefers the 3x icon, then the 2x one, then the default URL.
            String icon = category.getIcon3x();
            if (icon == null) {
                icon = category.getIcon2x();
            }

            if (icon == null) {
                icon = category.getIconUrlDefault();
            }


            AppCategoryGridCellView cell = new AppCategoryGridCellView(context, icon, category.getCategoryName(), isRight);
            // The cache is never cleared, which matches the category list being fixed at
            // construction.
            cells.put(key, cell);
        }

        return cells.get(key);
    }
}
