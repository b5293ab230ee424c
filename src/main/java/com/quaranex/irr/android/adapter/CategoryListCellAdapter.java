/*
 * Lists categories under an optional header row that shows the parent category's name and icon. A
 * non-empty name keeps categoryOffset at 1, so position 0 is the header and category positions
 * shift by one; a null or empty name drops the header. Category cells are built once per index and
 * cached, while the header view is rebuilt on every call.
 */
package com.quaranex.irr.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;
import com.quaranex.irr.android.view.AppCategoryListCellView;
import com.quaranex.irr.android.view.AppCategoryListHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryListCellAdapter extends BaseAdapter {
    private List<IrrCategoryModel> categories;
    private HashMap<Integer, AppCategoryListCellView> cells;
    private String categoryName;
    private String iconUrl;
    /**
     * 1 while a header row is shown, 0 otherwise; subtracting it from a list position gives the
     * category index.
     */
    private int categoryOffset = 1;

    public CategoryListCellAdapter(String _categoryName, String _iconUrl, List<IrrCategoryModel> _categories) {
        categories = _categories;

        if (categories == null) {
            categories = new ArrayList<IrrCategoryModel>();
        }
        cells = new HashMap<Integer, AppCategoryListCellView>();
        categoryName = _categoryName;
        iconUrl = _iconUrl;

        if (categoryName == null || categoryName.equals("")) {
            categoryOffset = 0;
        }


    }

    @Override
    public int getCount() {
        return categories.size() + categoryOffset;
    }

    @Override
    public Object getItem(int position) {
        // Example with a header: position 0 gives null and position 3 gives categories.get(2).
        return categoryOffset > 0 && position == 0 ? null : categories.get(position - categoryOffset);
    }

    @Override
    public long getItemId(int position) {
        return categoryOffset > 0 && position == 0 ? 0 : categories.get(position - categoryOffset).getCategory().hashCode();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();

        if (categoryOffset > 0 && position == 0) {
            // Builds a new header view on each call, and convertView is not used.
            return new AppCategoryListHeader(context, categoryName, iconUrl);
        } else {
            // Keyed by category index rather than list position, so the header never takes a cache
            // slot.
            Integer key = position - categoryOffset;
            if (!cells.containsKey(key)) {

                IrrCategoryModel category = categories.get(position - categoryOffset);
                AppCategoryListCellView cell = new AppCategoryListCellView(context, category.getCategoryName());
                cells.put(key, cell);

            }
            return cells.get(key);
        }

    }
}
