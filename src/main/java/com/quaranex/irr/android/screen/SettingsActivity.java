/*
 * Shows the preferences screen built from the settings XML and keeps each row's summary in step
 * with its current value. Summaries are refreshed on every resume and on every shared-preference
 * change. The listener is registered in initializeViews and must be removed in onDestroy, on the
 * same preferences object.
 */
package com.quaranex.irr.android.screen;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.MyRegion;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.widget.BasePreferencesActivity;

import eu.branebex.labs.android.robotools.settings.RTPrefs;

public class SettingsActivity extends BasePreferencesActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

    Preference prefRegion;
    ListPreference prefCurr;
    ListPreference prefSort;
    ListPreference prefCache;

    @Override
    public int getPreferencesResource()
    {
        return R.xml.settings;
    }

    @Override
    public void initializeViews()
    {
        // The region row is found by a literal key rather than a string resource, and its summary
        // comes from the stored region in IRRSettings, not from a value of its own.
        prefRegion = findPreference("region_stub");
        prefCurr = (ListPreference) findPreference(getString(R.string.irr_prefs_currency));
        prefSort = (ListPreference) findPreference(getString(R.string.irr_prefs_sorting));
        prefCache = (ListPreference) findPreference(getString(R.string.irr_prefs_caching));

        RTPrefs.getPreferences(this).registerOnSharedPreferenceChangeListener(this);
        setTitle(R.string.settings);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updatePrefs();
    }

    @Override
    protected void onDestroy()
    {
        RTPrefs.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    private void updatePrefs()
    {
        final MyRegion r = IRRSettings.getMyRegion();
        prefRegion.setSummary(String.format("%s, %s", r.getParentRegionName(), r.getRegionName()));
        // getEntry gives the readable label of the selected list value, so the summary shows that
        // label rather than the raw stored value.
        prefCurr.setSummary(prefCurr.getEntry());
        prefCache.setSummary(prefCache.getEntry());
        prefSort.setSummary(prefSort.getEntry());
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
    {
        updatePrefs();
    }
}
