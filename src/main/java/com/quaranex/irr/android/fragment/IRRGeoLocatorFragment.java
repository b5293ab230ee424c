/*
 * Shows a two-level region list and tries to detect the user's region in the background. The
 * adapter is built along with the fragment and refreshed once the view exists. Its refresh
 * callbacks drive the host activity's progress dialog and error display. A first tap on a root row
 * drills into that region, and a tap at the second level reports the city to the listener.
 * Detection runs alongside the list load; its result is stored in the adapter and passed to the
 * listener. The host can query and reset the level through isRootLevelOpen and openRootLevel.
 */
package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.adapters.geo.IRRGeoCitiesAdapter;
import com.quaranex.irr.android.net.cmd.geo.ApiRegion;
import com.quaranex.irr.android.net.cmd.geo.IRRCmdGeoGetLocation;
import com.quaranex.irr.android.net.cmd.geo.IRRCmdGeoGetLocationResult;
import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.async.RTAsyncTask;
import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

public class IRRGeoLocatorFragment extends SherlockFragment implements RTListAdapter.RTListAdapterEventListener, AdapterView.OnItemClickListener
{
    public interface IRRGeoLocatorFragmentEventsListener
    {
        public void onCitySelected(ApiRegion city);
        public void onAutomaticRegionDetected(ApiRegion city);
    }

    private IRRGeoLocatorFragmentEventsListener geoLocatorFragmentEventsListener;
    private ListView list;
    /**
     * Built with the application context rather than an activity, so it exists before the fragment
     * is attached.
     */
    private IRRGeoCitiesAdapter adapter=new IRRGeoCitiesAdapter(App.getContext());

    public IRRGeoLocatorFragment()
    {
        // Registered here so the refresh started in onViewCreated already reports its start, end
        // and failure to this fragment.
        adapter.addListAdapterEventListener(this);
    }

    public IRRGeoLocatorFragmentEventsListener getGeoLocatorFragmentEventsListener()
    {
        return geoLocatorFragmentEventsListener;
    }

    public void setGeoLocatorFragmentEventsListener(IRRGeoLocatorFragmentEventsListener geoLocatorFragmentEventsListener)
    {
        this.geoLocatorFragmentEventsListener = geoLocatorFragmentEventsListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view=inflater.inflate(R.layout.fragment_geolocator, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        list=(ListView)view.findViewById(R.id.cities_list);
        // 0 makes the cache colour hint transparent, so the list background shows through while
        // scrolling.
        list.setCacheColorHint(0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // Refresh and region detection are both started here and run independently; neither waits
        // for the other.
        adapter.refresh();

        autodetectCity();
    }

    private void autodetectCity()
    {
        new RTAsyncTask<Void, Void, ApiRegion>()
        {
            @Override
            public ApiRegion performExecutionThread(Void... parameters)
            {
                // Runs off the main thread; the command result is cast to the geo result type and
                // only its region is kept.
                return ((IRRCmdGeoGetLocationResult)new IRRCmdGeoGetLocation().execute()).getRegion();
            }

            @Override
            public void onExecutionStarted()
            {

            }

            @Override
            public void onExecutionFinished(ApiRegion result)
            {
                // The region is stored in the adapter as returned, before the listener is told of
                // it.
                adapter.setAutomaticRegion(result);
                if (geoLocatorFragmentEventsListener!=null)
                {
                    geoLocatorFragmentEventsListener.onAutomaticRegionDetected(result);
                }
            }

            @Override
            public void onExecutionError(Throwable throwable)
            {
                // A failed detection is only logged; the adapter and the listener are left
                // unchanged.
                throwable.printStackTrace();
            }

            @Override
            public void onExecutionAborted()
            {

            }
        }.executeAsync();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final ApiRegion city = adapter.getItem(position);
        // A null parent region means the root level is on screen, so the tap opens that region's
        // children instead of selecting it.
        if (adapter.getParentRegion()==null)
        {
            adapter.setParentRegion(city);
        } else
        {
            if (geoLocatorFragmentEventsListener!=null) geoLocatorFragmentEventsListener.onCitySelected(city);
        }
    }

    @Override
    public void onDataRefreshStarted()
    {
        ((BaseActivity)getSherlockActivity()).showProgressDialog();
    }

    @Override
    public void onDataRefreshEnded()
    {
        final BaseActivity activity=(BaseActivity)getSherlockActivity();
        // The activity may already be gone when an asynchronous refresh ends, hence the null
        // check.
        if (activity!=null) activity.hideProgressDialog();
    }

    @Override
    public void onDataRefreshFailed(Throwable err)
    {
        final BaseActivity activity=(BaseActivity)getSherlockActivity();
        if (activity==null) return;

        activity.hideProgressDialog();
        activity.showError(err);
    }

    public boolean isRootLevelOpen()
    {
        // True while no parent region is set, that is while the root level is shown; openRootLevel
        // returns to that state.
        return  adapter.getParentRegion()==null;
    }

    public void openRootLevel()
    {
        adapter.setParentRegion(null);
    }

    public ApiRegion getAutomaticRegion()
    {
        return adapter.getAutomaticRegion();
    }
}
