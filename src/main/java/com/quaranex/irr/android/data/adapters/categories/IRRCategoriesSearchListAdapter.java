/*
 * Lists catalogue sections for search under a parent section. The list always ends with one
 * filters row, backed by a single IRRFiltersList view. Each load first issues a command for the
 * category's search fields in the user's region. It then fetches the child sections, drops the
 * parent itself and appends the filter placeholder. After a refresh the filter view updates its
 * search state. back steps back through filter levels first and through the category history only
 * when the filters cannot go back.
 */
package com.quaranex.irr.android.data.adapters.categories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.IRRCatalogueFilterSection;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.data.model.MyRegion;
import com.quaranex.irr.android.logic.IRRController;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdGetCategoryFieldsForSearch;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.widget.view.filter.ui.IRRFiltersList;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;
import eu.branebex.labs.android.robotools.ui.lists.RTListHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IRRCategoriesSearchListAdapter extends RTListAdapter<IRRCatalogueSection>
{
    /**
     * View type values; the number of types, 2, returned by getViewTypeCount, must cover both.
     */
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_FILTERS = 1;

    private IRRCatalogueSection parentCategory;
    private List<IRRCatalogueSection> history = new ArrayList<>();
    private CategoriesListTheme theme = CategoriesListTheme.Dark;
    /**
     * One placeholder section stands for the filters row. Because it is a single instance, a
     * repeat append is easy to spot.
     */
    private IRRCatalogueFilterSection filterSection = new IRRCatalogueFilterSection();
    /**
     * The same view is returned for every filters row. It is never inflated, so it keeps its
     * filter state across refreshes.
     */
    private IRRFiltersList filterList;

    public IRRCategoriesSearchListAdapter(Context ctx)
    {
        super(ctx);
        filterList = new IRRFiltersList(getContext());
    }

    public void setCategoryId(String categoryId)
    {
        // Resolves the id to a section through IRRController. A null result clears the parent and
        // the history.
        setCategory(IRRController.getCategory(categoryId));
    }

    public IRRCatalogueSection getParentCategory()
    {
        return parentCategory;
    }

    public void setCategory(IRRCatalogueSection category)
    {
        // Skipped only when both sections exist and have equal ids. A null section always resets
        // and refreshes.
        if (parentCategory == null || category == null || !parentCategory.getCategoryId().equals(category.getCategoryId()))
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
                    if (!history.get(history.size() - 1).equals(category)) history.add(category);
                }
            }

            refresh();
        }
    }

    public void setTheme(CategoriesListTheme theme)
    {
        this.theme = theme;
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

    public boolean back()
    {
        boolean rv = false;

        // Filter levels take priority. For example, with the filters one level deep and history
        // [A, B], back returns the filters to their previous level and leaves the category B.
        if (filterList != null && filterList.canGoBack())
        {
            filterList.back();
            // The filter view changed in place, so only a redraw is needed, not a reload.
            notifyDataSetChanged();
            rv = true;
        } else if (history.size() > 0)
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
        return new IRRCatalogueSearchListItemViewHolder();
    }

    @Override
    protected Collection<IRRCatalogueSection> loadDataInBackgroundThread()
    {
        MyRegion region = IRRSettings.getMyRegion();
        // "/" is sent when there is no parent category or no saved region. The command is issued
        // before the categories are fetched.
        new IRRCmdGetCategoryFieldsForSearch(parentCategory != null ? parentCategory.getCategoryId() : "/",
                region != null ? region.getRegionId() : "/").execute();

        // A null id is passed when no parent is set.
        final Collection<IRRCatalogueSection> dataList = IRRController.getCategories(parentCategory != null ? parentCategory.getCategoryId() : null);
        List<IRRCatalogueSection> correctSections = new ArrayList<IRRCatalogueSection>();
        for (IRRCatalogueSection catalogueSection : dataList)
        {
            // The parent section is removed from its own list, so its row never appears here.
            if (parentCategory != null && parentCategory.getCategoryId().equalsIgnoreCase(catalogueSection.getCategoryId()))
            {
                continue;
            }
            correctSections.add(catalogueSection);
        }

        // The filters block is always the last row of the list
        if (!correctSections.contains(filterSection)) correctSections.add(filterSection);

        return correctSections;
    }

    @Override
    protected void onDataRefreshEnded()
    {
        // The filter view updates its search state before the base adapter finishes its refresh
        // handling.
        filterList.refreshSearchState();
        super.onDataRefreshEnded();
    }

    @Override
    public boolean isEnabled(int position)
    {
        IRRCatalogueSection item = getItem(position);

        // The parent is already filtered out on load, so this mainly guards any row that still
        // carries its id. equalsIgnoreCase returns false for a null id, so such rows stay enabled.
        return parentCategory == null || !parentCategory.getCategoryId().equalsIgnoreCase(item.getCategoryId());
    }

    protected int getListItemLayoutResource(int itemViewType)
    {
        // Unused here: createListItemView builds every row.
        return 0;
    }

    @Override
    protected View createListItemView(int itemViewType)
    {
        View view;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // 0 is TYPE_CATEGORY. Every other type gets the shared filters view.
        if (itemViewType == 0)
        {
            switch (theme)
            {
                case Light:
                    // Inflated without a parent; the themed layout decides the category row's
                    // look.
                    view = inflater.inflate(R.layout.irr_list_catalogue_item_light, null);
                    break;
                case Dark:
                    view = inflater.inflate(R.layout.irr_list_catalogue_item_dark, null);
                    break;
                default:
                    view = inflater.inflate(R.layout.irr_list_catalogue_item_dark, null);
                    break;
            }
        } else
        {
            // Returns the single filters view instead of building a new one.
            view = filterList;
        }

        return view;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The row type is chosen by the item's class, so only IRRCatalogueFilterSection items
        // become the filters row.
        Object section = data.get(position);
        return (section instanceof IRRCatalogueFilterSection) ? TYPE_FILTERS : TYPE_CATEGORY;
    }

    public void setFiltersListEventsListener(IRRFiltersList.FiltersListEventsListener listener)
    {
        // Passes the listener straight to the shared filters view.
        filterList.setFiltersListEventsListener(listener);
    }

    public enum CategoriesListTheme
    {
        Light,
        Dark
    }

    /**
     * Redraws the filters at their current level and tells the list to redraw, without reloading
     * categories.
     */
    public void updateFiltersDisplay()
    {
        if (filterList != null)
        {
            filterList.displayCurrentLevel();
            notifyDataSetChanged();
        }
    }
}
