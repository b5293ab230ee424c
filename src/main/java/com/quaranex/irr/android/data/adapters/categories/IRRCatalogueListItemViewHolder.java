/*
 * Binds one catalogue section row for IRRCategoriesListAdapter, and casts the adapter to that
 * class. A top-level section, one with an empty parent id, shows an icon chosen by the adapter's
 * theme. A child section hides the icon. A child gets a binoculars drawable before its name only
 * when its id matches the adapter's parent category, ignoring case. Every branch sets the drawable
 * and the icon state, so a reused row keeps nothing from its previous item.
 */
package com.quaranex.irr.android.data.adapters.categories;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;
import eu.branebex.labs.android.robotools.ui.lists.RTListHolder;

public class IRRCatalogueListItemViewHolder extends RTListHolder<IRRCatalogueSection>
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
        catName.setText(cat.getName());

        // An empty or null parent id marks a top-level section.
        if (TextUtils.isEmpty(cat.getParentId()))
        {
            // Clears a binoculars drawable left on a reused row.
            catName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            catIcon.setVisibility(View.VISIBLE);

            final IRRCategoriesListAdapter.CategoriesListTheme theme = ((IRRCategoriesListAdapter) adapter).getTheme();
            String iconUrl;
            switch (theme)
            {
                case Dark:

                    // The dark theme uses the tapped icon variant, and the light theme uses the
                    // plain one.
                    iconUrl = cat.getIconTapped();
                    break;

                case Light:
                default:

                    iconUrl = cat.getIcon();
                    break;
            }

            if (TextUtils.isEmpty(iconUrl))
            {
                // Sections without an icon URL get a placeholder image.
                catIcon.setImageResource(R.drawable.irr_ic_tmp_off);
            } else
            {
                // Clears the image left by a reused row before the new icon is loaded.
                catIcon.setImageResource(0);
                App.loadIcon(iconUrl, catIcon);
            }
        } else
        {
            catIcon.setImageResource(0);
            catIcon.setVisibility(View.GONE);

            String adapterCat = ((IRRCategoriesListAdapter) adapter).getParentCategory();

            // Case-insensitive, matching the check the adapter uses to disable the parent's own
            // row.
            if(adapterCat!=null && cat.getCategoryId().equalsIgnoreCase(adapterCat))
            {
                catName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.irr_ic_binoculars,0,0,0);
            } else
            {
                catName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }
    }
}
