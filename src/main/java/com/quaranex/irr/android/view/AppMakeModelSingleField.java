/*
 * Shows a pair of spinners where choosing a make loads that make's models into the second spinner.
 * setField must run after construction and before any request, because both requests read the
 * stored activity and field. It sets the hints, preselects a stored value, hooks up the make
 * listener and starts loading the make list. Model lists are fetched per make from the same
 * dictionary as the makes and kept in the models map. recieveModels copies them into the model
 * spinner, whether they came from the map or from a fresh response.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.info.IrrDictionaryRequest;
import com.quaranex.irr.android.api.response.categories.model.IrrPostFieldModel;
import com.quaranex.irr.android.api.response.info.IrrDictionaryResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View with spinners requesting a make and its model
 */

public class AppMakeModelSingleField extends LinearLayout {

    @BindView(R.id.makeSpinner) AppSpinnerView makeSpinner;
    @BindView(R.id.modelSpinner)  AppSpinnerView modelSpinner;

    String currentMake;
    private BaseActivity activity;
    private IrrPostFieldModel field;
    private List<String> makes;
    /**
     * Model lists keyed by make name and filled only by requestModels responses; a key already
     * present skips the network request.
     */
    private Map<String, List<String>> models;

    public void setField(BaseActivity _activity, IrrPostFieldModel _field) {
        field = _field;
        activity = _activity;
        if(field != null)
            makeSpinner.setHint(field.getTitle());
        // The activity must be non-null here, because its resources supply the model hint even
        // when field is null.
        modelSpinner.setHint(activity.getResources().getString(2131230915));
        if(_field != null && _field.getValue() != null)
            makeSpinner.setSelectedString(_field.getValue());

        makeSpinner.setOnSelectionChangedListener(new AppSpinnerView.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(AppSpinnerView spinner) {
                // read the models
                requestModels(spinner.getSelectedString());
            }
        });
        // The makes load asynchronously. When they arrive, the make shown until then stays selected,
        // else the first option.
        requestMakes();
    }

    public void setSelectedMake(String make)
    {
        makeSpinner.setSelectedString(make);
    }

    public String getSelectedMake()
    {
        return makeSpinner.getSelectedString();
    }

    public void setSelectedModel(String model)
    {
        modelSpinner.setSelectedString(model);
    }

    public String getSelectedModel()
    {
        return modelSpinner.getSelectedString();
    }

    public AppMakeModelSingleField(Context _context, AttributeSet attrs, int defStyle) {
        super(_context, attrs, defStyle);
        // Inflation comes before bind so that the two spinners exist when they are looked up.
        inflate(getContext(), 2130968676, this);

        ButterKnife.bind(this);
        models = new HashMap<>();
    }


    protected void recieveModels()
    {
        String selectedMake = getSelectedMake();
        // While currentMake is null the model spinner is refilled on every call. A cached make
        // gets its list, with the first model selected by setOptions, and an uncached make gets an
        // empty list.
        if(currentMake == null || selectedMake == null || !currentMake.equals(selectedMake)) {
            if(!models.containsKey(selectedMake)) {
                modelSpinner.setOptions(new ArrayList<String>());
            } else {
                List<String> newModels = models.get(selectedMake);
                modelSpinner.setOptions(newModels);
            }
        }
    }

    private void requestMakes()
    {
        new ApiRequest<IrrDictionaryResponse>(activity) {
            @Override
            protected IrrDictionaryResponse makeRequest(IApi api) throws ApiException, NetworkException {
                IrrDictionaryRequest request = new IrrDictionaryRequest(field.getDictionary());
                return api.info().getDictionary(request);
            }

            @Override
            protected void gotResponse(IrrDictionaryResponse response) {
                // Read before setOptions, which resets the selection to index 0. For example, a
                // shown "Audi" with makes [BMW, Audi] is restored as index 1.
                String shown = getSelectedMake();
                makes = response.getDictionaryValues();
                makeSpinner.setOptions(makes);
                if (makes.contains(shown)) {
                    makeSpinner.setSelectedIndex(makes.indexOf(shown));
                }
            }
        };
    }

    private void requestModels(final String makeName)
    {
        if(models.containsKey(makeName)) {
            recieveModels();
        } else
        {
            new ApiRequest<IrrDictionaryResponse>(activity) {
                @Override
                protected IrrDictionaryResponse makeRequest(IApi api) throws ApiException, NetworkException {
                    IrrDictionaryRequest request = new IrrDictionaryRequest(field.getDictionary());
                    request.setMakeName(makeName);
                    return api.info().getDictionary(request);
                }

                @Override
                protected void gotResponse(IrrDictionaryResponse response) {
                    models.put(makeName, response.getDictionaryValues());

                    // This reads the make selected now, not makeName, so a reply for an earlier
                    // make shows whatever list the current make has cached.
                    recieveModels();
                }
            };
        }
    }
}
