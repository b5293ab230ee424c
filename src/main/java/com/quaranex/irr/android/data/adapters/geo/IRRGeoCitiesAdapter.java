/*
 * A list adapter over ApiRegion that loads its rows in the background. With no parent region it
 * shows the popular cities from the regions command, and with a parent region it shows that
 * region's cities. Each row puts the region's full name into the city_name TextView of the city
 * item layout.
 */
package com.quaranex.irr.android.data.adapters.geo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.geo.ApiRegion;
import com.quaranex.irr.android.net.cmd.geo.IRRCmdGeoGetCitiesForRegion;
import com.quaranex.irr.android.net.cmd.geo.IRRCmdGeoGetCitiesForRegionResult;
import com.quaranex.irr.android.net.cmd.geo.IRRCmdGeoGetRegions;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;
import eu.branebex.labs.android.robotools.ui.lists.RTListHolder;

import java.util.Collection;

/**
 * Regions at the root level, the cities of the parent region below it.
 */
public class IRRGeoCitiesAdapter extends RTListAdapter<ApiRegion>
{
    /**
     * Null selects the top level; changing it through setParentRegion reloads the list.
     */
    private ApiRegion parentRegion;
    /**
     * Only stored and returned here; setting it does not reload the list.
     */
    private ApiRegion automaticRegion;

    public IRRGeoCitiesAdapter(Context ctx)
    {
        super(ctx);
    }

    public ApiRegion getParentRegion()
    {
        return parentRegion;
    }

    public void setParentRegion(ApiRegion parentRegion)
    {
        this.parentRegion = parentRegion;
        // Refreshes at once, so the rows switch to the new level's cities without a separate call.
        refresh();
    }

    public ApiRegion getAutomaticRegion()
    {
        return automaticRegion;
    }

    public void setAutomaticRegion(ApiRegion automaticRegion)
    {
        this.automaticRegion = automaticRegion;
    }

    @Override
    protected Collection<ApiRegion> loadDataInBackgroundThread()
    {
        if (parentRegion == null)
        {
            // execute returns a general result, which is cast to the command's own result type to
            // reach its cities.
            return ((IRRCmdGeoGetRegions.IRRCmdGeoGetRegionsResult) new IRRCmdGeoGetRegions().execute()).getPopularCities();
        }
        return ((IRRCmdGeoGetCitiesForRegionResult) new IRRCmdGeoGetCitiesForRegion(parentRegion).execute()).getCities();
    }

    @Override
    protected RTListHolder<ApiRegion> createListHolder(int item)
    {
        return new RTListHolder<ApiRegion>()
        {
            private TextView name;

            @Override
            public void inflateControlsFromView(View v)
            {
                name = (TextView) v.findViewById(R.id.city_name);
            }

            @Override
            public void set(ApiRegion region, int position, RTListAdapter<ApiRegion> adapter)
            {
                name.setText(region.getFull_name());
            }
        };
    }

    @Override
    protected int getListItemLayoutResource(int itemViewType)
    {
        return R.layout.irr_list_city_item;
    }

    @Override
    protected View createListItemView(int itemViewType)
    {
        // No view is built in code here; the layout resource above names the row layout.
        return null;
    }
}
