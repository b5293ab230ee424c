/*
 * Binds rows for IRRCategoriesSearchListAdapter, which has two row types. The filters row's root
 * view is the adapter's shared IRRFiltersList, so binding that row only asks it to redraw its
 * current level. Category rows are bound as in the plain catalogue holder. The difference is that
 * the adapter's parent is a section object, so the match for the binoculars marker compares the
 * two category ids, ignoring case.
 */
package com.quaranex.irr.android.data.adapters.categories;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.widget.view.filter.ui.IRRFiltersList;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;
import eu.branebex.labs.android.robotools.ui.lists.RTListHolder;

public class IRRCatalogueSearchListItemViewHolder extends RTListHolder<IRRCatalogueSection>
{
    private TextView catName;
    private ImageView catIcon;
    private View root;

    @Override
    public void inflateControlsFromView(View v)
    {
        catName = (TextView) v.findViewById(R.id.cat_name);
        catIcon = (ImageView) v.findViewById(R.id.cat_icon);
        root = v;
    }

    @Override
    public void set(IRRCatalogueSection cat, int position, RTListAdapter<IRRCatalogueSection> adapter)
    {

        // The row type comes from the adapter, which gives TYPE_FILTERS to the filter placeholder
        // section. For that row, cat is the placeholder and its fields are not read.
        if (adapter.getItemViewType(position) == IRRCategoriesSearchListAdapter.TYPE_FILTERS)
        {
            ((IRRFiltersList) root).displayCurrentLevel();
        } else
        {
            catName.setText(cat.getName());

            // An empty parent id marks a top-level section, which gets an icon instead of a
            // marker.
            if (TextUtils.isEmpty(cat.getParentId()))
            {
                // Resets a drawable a reused row may still carry.
                catName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                catIcon.setVisibility(View.VISIBLE);

                final IRRCategoriesSearchListAdapter.CategoriesListTheme theme = ((IRRCategoriesSearchListAdapter) adapter).getTheme();
                String iconUrl;
                switch (theme)
                {
                    case Dark:

                        // The dark theme uses the tapped icon variant.
                        iconUrl = cat.getIconTapped();
                        break;

                    case Light:
                    default:

                        iconUrl = cat.getIcon();
                        break;
                }

                if (TextUtils.isEmpty(iconUrl))
                {
                    catIcon.setImageResource(R.drawable.irr_ic_tmp_off);
                } else
                {
                    // Clears the previous row's image before the new icon is loaded into the
                    // reused view.
                    catIcon.setImageResource(0);
                    App.loadIcon(iconUrl, catIcon);
                }
            } else
            {
                catIcon.setImageResource(0);
                catIcon.setVisibility(View.GONE);

                // Null when the adapter shows the top level, in which case no row gets the marker.
                IRRCatalogueSection adapterCat = ((IRRCategoriesSearchListAdapter) adapter).getParentCategory();

                if (adapterCat != null && cat.getCategoryId().equalsIgnoreCase(adapterCat.getCategoryId()))
                {
                    catName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.irr_ic_binoculars, 0, 0, 0);
                } else
                {
                    catName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
    }
}
