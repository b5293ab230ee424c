/*
 * Lists the catalogue sections under a parent category id and keeps a history of the ids visited,
 * for back navigation. setCategory changes the parent, records it in the history and refreshes.
 * The base adapter then calls loadDataInBackgroundThread, which fetches that parent's children
 * from IRRController. back pops the history and shows the previous entry again. The theme picks
 * the row layout and, through the view holder, the icon variant.
 */
package com.quaranex.irr.android.data.adapters.categories;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.logic.IRRController;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;
import eu.branebex.labs.android.robotools.ui.lists.RTListHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IRRCategoriesListAdapter extends RTListAdapter<IRRCatalogueSection>
{
    private String parentCategory;
    private List<String> history = new ArrayList<String>();
    /**
     * Dark is the starting theme.
     */
    private CategoriesListTheme theme = CategoriesListTheme.Dark;

    public IRRCategoriesListAdapter(Context ctx)
    {
        super(ctx);
    }

    public void setCategoryId(String categoryId)
    {
        setCategory(categoryId);
    }

    public String getParentCategory()
    {
        return parentCategory;
    }

    public void setCategory(String category)
    {
        // A call with the same non-empty id as the current parent does nothing. A null or empty id
        // always passes. For example, with parent "A", setCategory("A") skips the refresh, while
        // setCategory(null) resets the parent and history and refreshes.
        if (parentCategory == null || TextUtils.isEmpty(category) || !parentCategory.equals(category))
        {
            parentCategory = category;

            if (parentCategory == null)
            {
                history.clear();
            } else
            {
                if (history.size() == 0)
                {
                    history.add(category);
                } else
                {
                    // No two equal ids sit next to each other in the history. Because of this,
                    // back can call setCategory with the new top without pushing it a second time.
                    if (!history.get(history.size() - 1).equals(category)) history.add(category);
                }
            }

            refresh();
        }
    }

    public void setTheme(CategoriesListTheme theme)
    {
        this.theme = theme;
        // Invalidates the list so it redraws its rows with the new theme's layout and icons.
        notifyDataSetInvalidated();
    }

    public CategoriesListTheme getTheme()
    {
        return this.theme;
    }

    public int getHistorySize()
    {
        return history.size();
    }

    /**
     * Worked trace: with history [A, B] and parent B, back removes B, then setCategory("A")
     * refreshes without pushing, and the call returns true. With history [A], the list empties,
     * the parent stays A and false is returned, leaving the caller to handle the exit.
     */
    public boolean back()
    {
        boolean rv = false;
        if (history.size() > 0)
        {
            history.remove(history.size() - 1);
            if (history.size() > 0)
            {
                setCategory(history.get(history.size() - 1));
                rv = true;
            }
        }
        return rv;
    }

    @Override
    protected RTListHolder<IRRCatalogueSection> createListHolder(int position)
    {
        return new IRRCatalogueListItemViewHolder();
    }

    @Override
    protected Collection<IRRCatalogueSection> loadDataInBackgroundThread()
    {
        final Collection<IRRCatalogueSection> dataList = IRRController.getCategories(parentCategory);
        // A category without children keeps showing the current items
        if (dataList.size() == 0) return new ArrayList<IRRCatalogueSection>(data);
        return dataList;
    }

    @Override
    public boolean isEnabled(int position)
    {
        IRRCatalogueSection item = getItem(position);

        // The row for the current parent itself is disabled, compared ignoring case; at the top
        // level every row is enabled.
        return parentCategory == null || !parentCategory.equalsIgnoreCase(item.getCategoryId());
    }

    protected int getListItemLayoutResource(int itemViewType)
    {
        // Only Light switches the layout; any other theme keeps the dark layout.
        int res = R.layout.irr_list_catalogue_item_dark;
        switch (theme)
        {
            case Light:
                res = R.layout.irr_list_catalogue_item_light;
                break;
        }

        return res;
    }

    @Override
    protected View createListItemView(int itemViewType)
    {
        return null;
    }

    public enum CategoriesListTheme
    {
        Light,
        Dark
    }
}
