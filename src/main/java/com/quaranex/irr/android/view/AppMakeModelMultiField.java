/*
 * Two linked multi-select spinners, one for makes and one for the models of the chosen makes, both
 * filled from a dictionary API. setField stores the field and activity, sets the hints, installs
 * the make listener and requests the list of makes. On each change to the make selection, the
 * current model choices are saved. Then every selected make either reuses cached models or fetches
 * and caches them. recieveModels rebuilds the model options as make-and-model labels and keeps
 * earlier choices selected. makes, models, visibleModels and currentChoices are state shared by
 * these callbacks.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.info.IrrDictionaryRequest;
import com.quaranex.irr.android.api.response.categories.model.IrrSearchFieldModel;
import com.quaranex.irr.android.api.response.info.IrrDictionaryResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AppMakeModelMultiField extends LinearLayout {

    @BindView(R.id.field_one_wrapper)
    AppSpinnerView makeSpinner;
    @BindView(R.id.field_two_wrapper)
    AppSpinnerView modelSpinner;

    private IrrSearchFieldModel field;
    private BaseActivity activity;

    private List<String> makes;
    private Map<String, List<String>> models;
    /**
     * Holds bare model names in the same order as the model spinner's options, so spinner indices
     * map into it; it is null until recieveModels first runs.
     */
    List<String> visibleModels;
    /**
     * Model names chosen so far, carried across rebuilds; it is created in the make listener,
     * which must run before recieveModels uses it.
     */
    HashSet<String> currentChoices;

    public AppMakeModelMultiField(Context _context, AttributeSet attrs, int defStyleAttr) {
        super(_context, attrs, defStyleAttr);
        inflate(getContext(), 2130968676, this);
        ButterKnife.bind(this);

        // Caches model lists by make name for the life of this view, so each make is fetched once
        // and then served from here.
        models = new HashMap<>();

        makeSpinner.setMultiselect(true);
        modelSpinner.setMultiselect(true);
    }
    
    /**
     * Must run before any make is selected, since it sets the activity and field that requests use
     * and it loads the list of makes.
     */
    public void setField(BaseActivity _activity, IrrSearchFieldModel _field) {
        field = _field;
        activity = _activity;

        if(field != null) {
            makeSpinner.setHint(field.getTitle());
        }

        if(activity != null && modelSpinner != null) {
            modelSpinner.setHint(activity.getResources().getString(2131230915));
        }

        makeSpinner.setOnSelectionChangedListener(new AppSpinnerView.OnSelectionChangedListener() {
           @Override
           public void onSelectionChanged(AppSpinnerView spinner) {
               List<Integer> selectedIndices = spinner.getSelectedIndices();

               // The snapshot is taken before any rebuild, while visibleModels still matches the
               // spinner, so model choices survive the change of options.
               currentChoices = new HashSet<String>();
               if(visibleModels != null) {
                   List<Integer> selectedModelIndices = modelSpinner.getSelectedIndices();
                   for (int i : selectedModelIndices) {
                       currentChoices.add(visibleModels.get(i));
                   }
               }

               // There is one call per selected make: a cached make rebuilds the options at once
               // and an uncached one rebuilds them when its response arrives, so one change can
               // rebuild several times.
               for(int index: selectedIndices) {
                   requestModels(makes.get(index));
               }
               // With no make selected no request runs, so the rebuild is called directly to empty
               // the model list.
               if(selectedIndices.isEmpty()) {
                   recieveModels();
               }
           }
        });

        requestMakes();
    }

    public List<String> getSelectedMakes() {
        List<String> result = new ArrayList<>();
        List<Integer> indices = makeSpinner.getSelectedIndices();
        for(int i: indices) {
            // Indices map into makes, so this needs the response with the makes to have arrived.
            result.add(makes.get(i));
        }
        return result;
    }

    public List<String> getSelectedModels() {
        List<String> result = new ArrayList<>();
        List<Integer> indices = modelSpinner.getSelectedIndices();
        for(int i: indices) {
            result.add(visibleModels.get(i));
        }
        return result;
    }

    public void requestMakes() {
        new ApiRequest<IrrDictionaryResponse>(activity) {

            protected IrrDictionaryResponse makeRequest(IApi api) throws ApiException, NetworkException {
                IrrDictionaryRequest request = new IrrDictionaryRequest(field.getDictionary());

                return api.info().getDictionary(request);
            }

            @Override
            protected void gotResponse(IrrDictionaryResponse response) {
                // makes and the spinner options are replaced together, which keeps spinner indices
                // valid for makes.get.
                makes = response.getDictionaryValues();
                makeSpinner.setOptions(makes);
            }

        };
    }

    public void requestModels(final String makeName) {
        // A make already cached skips the network and rebuilds straight away.
        if(models.containsKey(makeName)) {
            recieveModels();
        } else {
            new ApiRequest<IrrDictionaryResponse>(activity) {
                protected IrrDictionaryResponse makeRequest(IApi api) throws ApiException, NetworkException {
                    IrrDictionaryRequest request = new IrrDictionaryRequest(field.getDictionary());
                    request.setMakeName(makeName);

                    return api.info().getDictionary(request);
                }

                @Override
                protected void gotResponse(IrrDictionaryResponse response) {
                    // The result is stored under the makeName captured for this request, so a late
                    // response still goes to the right make.
                    models.put(makeName, response.getDictionaryValues());
                    recieveModels();
                }
            };
        }
    }

    public void recieveModels() {

        List<String> newModels = new ArrayList<>();
        List<String> newMakeModels = new ArrayList<>();
        List<Integer> newChocies = new ArrayList<>();

        // Replaces the visible models in currentChoices with the current model selection;
        // currentChoices is only created in the make listener.
        if(visibleModels != null) {
            currentChoices.removeAll(visibleModels);
            List<Integer> selectedModelIndices = modelSpinner.getSelectedIndices();
            for (int i : selectedModelIndices) {
                currentChoices.add(visibleModels.get(i));
            }
        }

        // Options come from all makes now selected, not only the one that just loaded; uncached
        // makes are skipped until their own response triggers another rebuild.
        List<Integer> indices = makeSpinner.getSelectedIndices();
        for(int index: indices) {

            String makeName = makes.get(index);
            if(models.containsKey(makeName)) {
                for(String model: models.get(makeName)) {
                    newModels.add(model);
                    // Labels join make and model with a space, while newModels keeps the bare name
                    // at the same index. Example: make A with [x] and make B with [y, z] give
                    // labels "A x", "B y", "B z" and newModels [x, y, z]; if currentChoices holds
                    // y, newChocies is [1].
                    newMakeModels.add(makeName + " " + model);
                }
            }
        }

        for(int i = 0; i < newModels.size(); i++) {
            if(currentChoices.contains(newModels.get(i))) {
                newChocies.add(i);
            }
        }

        // visibleModels is replaced together with the spinner options, so later index lookups
        // match the new list.
        visibleModels = newModels;

        modelSpinner.setOptions(newMakeModels);
        // Options are set first because the selection indices refer to the new list.
        modelSpinner.setSelectedIndices(newChocies);
    }

}
