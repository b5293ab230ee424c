/*
 * Builds the rows of a search-filter form from a categories search response and reads the user's
 * input back as a map of filter values. The constructor flattens the default and extended field
 * lists, and addField turns each field into a prebuilt view. Group entries become header rows. Two
 * parallel lists, fields and views, share one index per row, and getView simply returns the stored
 * view. getFieldValues walks both lists, picks a reader by field type, and collects non-empty
 * strings through putFilterValue. Region selection is delegated to a SearchHandler, and its result
 * comes back through setRegion.
 */
package com.quaranex.irr.android.adapter;

import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.api.response.categories.IrrFieldsSearchResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrBaseSearchFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrGroupSearchFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrSearchFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrSearchFieldModel.AdditionalField;
import com.quaranex.irr.android.api.response.categories.model.IrrSearchFieldModel.Value;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;
import com.quaranex.irr.android.util.LogUtil;
import com.quaranex.irr.android.view.AppButtonField;
import com.quaranex.irr.android.view.AppMakeModelMultiField;
import com.quaranex.irr.android.view.AppSpinnerView;
import com.quaranex.irr.android.view.AppTextField;
import com.quaranex.irr.android.view.AppTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFieldAdapter extends BaseAdapter {

    private BaseActivity activity;
    
    private LayoutInflater layoutInflater;

    /**
     * Model for each row, at the same index as its view in views; header rows hold null here so
     * the two lists stay aligned.
     */
    private List<IrrSearchFieldModel> fields;

    /**
     * Prebuilt row views; an entry is null when getFieldView has no builder for the field's type,
     * and getView replaces it on first use.
     */
    private List<View> views;
    
    /**
     * Output of getFieldValues; replaced with a new map on every call and filled only through
     * putFilterValue.
     */
    private HashMap<String, String> filterValues = new HashMap<String, String>();
    
    private String categoryUrl;
    
    // controls
    private AppButtonField regionButton;
    
    // data
    private String regionName;
    /**
     * Value sent for a locality field; empty or null means no region filter is written.
     */
    private String regionUrl;
    
    private SearchHandler searchHandler;
    
    // handler
    public void setSearchHandler(SearchHandler handler) {
    	this.searchHandler = handler;
    }
    
    // region
    public void setRegion(IrrRegionModel region) {
    	regionName = region.getFullName();
    	regionUrl = region.getModelValue();
    	
    	// The region button exists only once a locality field has been built; before that the
    	// region is just stored, and readLocalityField still uses regionUrl.
    	if (regionButton != null) {
    		regionButton.setText(region.getFullName());
    	}
    }
    
    public SearchFieldAdapter(BaseActivity _activity, IrrFieldsSearchResponse response, String _categoryUrl) {
        super();
        
        this.activity = _activity;
        this.layoutInflater = LayoutInflater.from(_activity);

        this.views = new ArrayList<View>();
        this.fields = new ArrayList<IrrSearchFieldModel>();
        this.categoryUrl = _categoryUrl;
        
        // A null response leaves both lists empty, so getCount returns 0.
        if (response != null) {
	        List<IrrBaseSearchFieldModel> baseModels = new ArrayList<IrrBaseSearchFieldModel>();
	        ArrayList<IrrBaseSearchFieldModel> defaultFieldsList = response.getDefaultFieldsList();
	        ArrayList<IrrBaseSearchFieldModel> extendedFieldsList = response.getExtendedFieldsList();
	        
	        // Default fields come first and extended fields follow, and rows keep this order.
	        if (defaultFieldsList != null) {
	        	baseModels.addAll(defaultFieldsList);
	        }
	        
	        if (extendedFieldsList != null) {
	        	baseModels.addAll(extendedFieldsList);
	        }
	        
	        for (IrrBaseSearchFieldModel baseModel : baseModels) {
	        	// A group adds a header row with a null model, then each of its elements as normal
	        	// rows via addField.
	        	if (baseModel.getType().equals("group")) {
	        		IrrGroupSearchFieldModel group = (IrrGroupSearchFieldModel) baseModel;
	        		this.views.add(getHeaderView(group));
	        		this.fields.add(null);            		
	        		for (IrrSearchFieldModel field : group.getElements()) {
	        			addField(field);
	        		}
	        	} else {
	                addField((IrrSearchFieldModel) baseModel);
	        	}
	        }
        }
    }
    
    /**
     * Applies the category rules before building a row, and may change the field's type or name or
     * drop it. Rows are appended, so the call order fixes the row order. Any additional fields are
     * added recursively as their own rows right after this one.
     */
    public void addField(IrrSearchFieldModel field) {
    	// for cars, make and model are shown as one combined field
        boolean isCar = categoryUrl.equals("cars") || categoryUrl.startsWith("cars/");
        if (isCar && field.getName().equals("make")) {
            field.setType("car_make_model");
        } else if (isCar && field.getName().equals("model")) {
            // The model is dropped here because the make row, retyped to car_make_model, also
            // writes the "model" key in readCarMakeModelField.
            return;
        } else if ((field.getDictionary() != null) && (field.getDictionary().length() > 0) && ((field.getValues() == null) || (field.getValues().size() == 0))) {
            LogUtil.e("Advert Filter Custom Field Dictionary is EMPTY!!!");
            return;
        } else if (field.getName().equals("locality_multiselect")) {
            // Only the name changes, so the view is still chosen by the unchanged type, and its
            // value is written under the key "region".
            field.setName("region");
        }

        this.views.add(getFieldView(field));
        this.fields.add(field);
        
        if (field.getAdditionalFields() != null) {
            for (AdditionalField aField : field.getAdditionalFields()) {
                // Currency is skipped for price fields because getPriceField builds its spinner
                // inside the price row, and readPriceField writes it.
                if (field.getType().equals("price") && aField.getName().equals("currency")) {
                    continue;
                }
            	addField(aField);
            }
        }
    }

    private View getHeaderView(IrrGroupSearchFieldModel group) {
		LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.view_list_header, null);
		AppTextView textView = (AppTextView) view.findViewById(R.id.text);
		textView.setText(group.getTitle());
		textView.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(R.color.irr_gray_light_purple_88)));
		return view;
	}

	private View getFieldView(IrrSearchFieldModel field) {
        View view = null;
        
        // The types metro, highway and rent_period, and any unknown type, return null here;
        // getView later gives these rows an empty placeholder view.
        switch (field.getType()) {
            case "checkbox":
            	view = getCheckBoxField(field);
                break;
            case "text":
            	view = getTextField(field);
            	break;
            case "select":
            case "radiobuttons":
            	view = getSelectField(field);
            	break;
            case "multiselect":
            	view = getMultiSelectField(field);
            	break;
            case "price":
            	view = getPriceField(field);
            	break;
            case "range":
            	view = getRangeField(field);
            	break;
            case "locality":
            	view = getLocalityField(field);
            	break;
            case "car_make_model":
            	view = getCarMakeModelField(field);
            	break;
            case "metro":
                break;
            case "highway":
                break;
            case "rent_period":
                break;
            default:
                break;
        }

        return view;
    }
	
	public Map<String, String> getFieldValues() {
		// A new map on every call means values from an earlier read never carry over.
		filterValues = new HashMap<String, String>();
		
		for (int i = 0; i < fields.size(); i++) {
			IrrSearchFieldModel field = fields.get(i);
			
			// Null marks a group header row, which has nothing to read.
			if (field != null) {
				View view = views.get(i);
				
		        // Dispatch mirrors getFieldView, so each reader casts the view to the class its
		        // builder created; the two switches must stay in step.
		        switch (field.getType()) {
		            case "checkbox":
		            	readCheckBoxField(view, field);
		                break;
		            case "text":
		            	readTextField(view, field);
		            	break;
		            case "multiselect":
						readMultiSelectField(view, field);
						break;
		            case "select":
		            case "radiobuttons":
		            	readSelectField(view, field);
		            	break;
		            case "price":
		            	readPriceField(view, field);
		            	break;
		            case "range":
		            	readRangeField(view, field);
		            	break;
		            case "locality":
		            	readLocalityField(view, field);
		            	break;
		            case "car_make_model":
		            	readCarMakeModelField(view, field);
		            	break;
		            case "metro":
		                break;
		            case "rent_period":
		                break;
		            case "highway":
		                break;
		            default:
		                break;
		        }				
			}
		}
		
		return filterValues;
	}
    
	/**
	 * Drops null values and values whose string form is empty; a repeated key overwrites the
	 * earlier value.
	 */
	private void putFilterValue(String key, Object _value) {
		if (_value != null) {
			String value = _value.toString();
			
			if ((value != null) && !value.equals("")) {
				filterValues.put(key, value);
			}
		}
	}
	
	// checkbox field
	private View getCheckBoxField(IrrSearchFieldModel field) {
		LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_filter_cell_checkbox, null);
        
        CheckBox booleanField = (CheckBox) linearLayout.findViewById(R.id.boolean_field);
        booleanField.setText(field.getTitle());

        return linearLayout;		
	}
	
	private void readCheckBoxField(View view, IrrSearchFieldModel field) {
		CheckBox booleanField = (CheckBox) view.findViewById(R.id.boolean_field);
		if (booleanField.isChecked()) {
			// An unchecked box writes nothing rather than "false", so the key is absent from the
			// result.
			putFilterValue(field.getName(), "true");
		}
	}
	
	// text field
	private View getTextField(IrrSearchFieldModel field) {
		AppTextField stringField = new AppTextField(this.activity);
		stringField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
    	stringField.setHint(field.getTitle());
    	return stringField;
	}
	
	private void readTextField(View view, IrrSearchFieldModel field) {
		String val = ((AppTextField) view).getText().toString();
		putFilterValue(field.getName(), val);
	}
	
	// select field
	private View getSelectField(IrrSearchFieldModel field) {
		AppSpinnerView spinner = new AppSpinnerView(this.activity, null, 0);
    	spinner.setHint(field.getTitle());
    	
		List<String> options = new ArrayList<String>();
		// Option 0 is a blank entry meaning no choice, which shifts every real value up by one
		// index.
		options.add("");
		
		int selectedPosition = -1;
		
		List<Value> values = field.getValues();
        for (int i = 0; i < values.size(); i++) {
        	Value val = values.get(i);
        	options.add(val.getTitle());
        	
        	// Example: values [A, B] with B selected gives options ["", A, B] and index 2; with
        	// nothing selected the index stays -1.
        	if ((val.getSelected() != null) && val.getSelected()) {
        		// the first option is the empty one
        		selectedPosition = i + 1;
        	}
        }
    	
    	spinner.setOptions(options);
    	spinner.setSelectedIndex(selectedPosition);
    	
    	return spinner;
	}
	
	private void readSelectField(View view, IrrSearchFieldModel field) {
		int pos = ((AppSpinnerView) view).getSelectedIndex();
		// Index 0 (blank) and -1 (none) write nothing; index 2 maps back to values[1] through pos
		// - 1.
		if (pos >= 1) {
			Object val = field.getValues().get(pos - 1).getValue();
			putFilterValue(field.getName(), val);			
		}
	}
	
	// multiselect field
	private View getMultiSelectField(IrrSearchFieldModel field) {
		AppSpinnerView spinner = new AppSpinnerView(this.activity, null, 0);
		spinner.setMultiselect(true);
    	spinner.setHint(field.getTitle());
    	
		List<String> options = new ArrayList<String>();
		List<Integer> selected = new ArrayList<Integer>();
		
		List<Value> values = field.getValues();
        for (int i = 0; i < values.size(); i++) {
        	Value val = values.get(i);
        	options.add(val.getTitle());
        	
        	if ((val.getSelected() != null) && val.getSelected()) {
        		selected.add(i);
        	}
        }
    	
    	spinner.setOptions(options);
    	spinner.setSelectedIndices(selected);
    	
    	return spinner;
	}
	
	private void readMultiSelectField(View view, IrrSearchFieldModel field) {
		List<Integer> ids = ((AppSpinnerView)view).getSelectedIndices();
		
		StringBuilder sb = new StringBuilder();
		String prefix = "";
		
		// Indices map straight into getValues(), because this spinner has no blank option; values
		// "a", "" and "c" all selected give "a,c", since empty values are skipped without a
		// separator.
		for (int id : ids) {
			String v = field.getValues().get(id).getValue().toString();
			if ((v != null) && !v.equals("")) {
				sb.append(prefix);
				prefix = ",";
				sb.append(v);				
			}
		}
		
		putFilterValue(field.getName(), sb.toString());
	}
	
	// price field
	private View getPriceField(IrrSearchFieldModel field) {
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.view_filter_cell_range_and_currency, null);
		
		AppSpinnerView currencyField = (AppSpinnerView) layout.findViewById(R.id.currency_field);
		
		AppTextView titleView = (AppTextView) layout.findViewById(R.id.title_view);
		titleView.setText(field.getTitle());
		
		// The currency spinner stays hidden unless the field has an additional field named
		// "currency", whose value titles become its options.
		currencyField.setVisibility(View.GONE);
		
		// process currencies
		if (field.getAdditionalFields() != null) for (AdditionalField af : field.getAdditionalFields()) {
			if (af.getName().equals("currency")) {
				currencyField.setVisibility(View.VISIBLE);
				
				List<String> currencies = new ArrayList<String>();
				for (Value val : af.getValues()) {
					currencies.add(val.getTitle());
				}
				currencyField.setOptions(currencies);
			}
		}
		
		return layout;
	}
	
	private void readPriceField(View view, IrrSearchFieldModel field) {
    	LinearLayout layout = (LinearLayout) view;

		AppTextField minField = (AppTextField) layout.findViewById(R.id.min_field);
		AppTextField maxField = (AppTextField) layout.findViewById(R.id.max_field);
		
    	String minStr = minField.getText().toString();
    	String maxStr = maxField.getText().toString();
    	
    	// -1 means absent: empty or non-numeric text makes parseInt throw and leaves -1, and a
    	// typed negative number is treated as absent as well.
    	int min = -1;
    	int max = -1;
    	
    	try {
        	min = Integer.parseInt(minStr, 10);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	
    	try {
        	max = Integer.parseInt(maxStr, 10);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
		
    	String val = null;
		// Example: min "100" and max "" give "больше 100"; min "100" and max "500" give "от 100 до
		// 500"; both absent writes nothing.
		if ((min >= 0) && (max >= 0)) {
			val = "от " + min + " до " + max;
		} else if (max >= 0) {
			val = "меньше " + max;
		} else if (min >= 0) {
			val = "больше " + min;
		}
		
		if (val != null) {
			putFilterValue(field.getName(), val);			
			
			// Currency is written only when a price bound was entered, under the additional
			// field's name "currency".
			if (field.getAdditionalFields() != null) for (AdditionalField af : field.getAdditionalFields()) {
				if (af.getName().equals("currency")) {
					AppSpinnerView currencyField = (AppSpinnerView) layout.findViewById(R.id.currency_field);
					int position = currencyField.getSelectedIndex();
					if (position >= 0) {
						String aVal = af.getValues().get(Math.max(currencyField.getSelectedIndex(), 0)).getValue().toString();
						if ((aVal != null) && !aVal.equals("")) {
							putFilterValue(af.getName(), aVal);							
						}
					}
				}
			}
		}
	}
	
	// range field
	private View getRangeField(IrrSearchFieldModel field) {
		// readRangeField looks up title_view, min_field and max_field in this layout, so the
		// inflated layout must contain those ids.
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(2130968682, null);
	
		AppTextView titleView = (AppTextView) layout.findViewById(R.id.title_view);
		titleView.setText(field.getTitle());
		
		return layout;
	}
	
	/**
	 * Formats bounds the same way as readPriceField, with -1 for absent input, but has no
	 * currency.
	 */
	private void readRangeField(View view, IrrSearchFieldModel field) {
    	LinearLayout layout = (LinearLayout) view;

		AppTextField minField = (AppTextField) layout.findViewById(R.id.min_field);
		AppTextField maxField = (AppTextField) layout.findViewById(R.id.max_field);
		
    	String minStr = minField.getText().toString();
    	String maxStr = maxField.getText().toString();
    	
    	int min = -1;
    	int max = -1;
    	
    	try {
        	min = Integer.parseInt(minStr, 10);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	
    	try {
        	max = Integer.parseInt(maxStr, 10);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
		
    	String val = null;
		if ((min >= 0) && (max >= 0)) {
			val = "от " + min + " до " + max;
		} else if (max >= 0) {
			val = "меньше " + max;
		} else if (min >= 0) {
			val = "больше " + min;
		}
		
		if (val != null) {
			putFilterValue(field.getName(), val);			
		}
	}
	
	// locality
	private View getLocalityField(IrrSearchFieldModel field) {
		AppButtonField buttonField = new AppButtonField(this.activity);
		buttonField.setHint(field.getTitle());
		
		buttonField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no handler set, tapping the button does nothing.
				if (searchHandler != null) {
					searchHandler.requestRegion();					
				}
			}
		});
		
		// Only the last locality row built is kept, so setRegion updates just that button.
		this.regionButton = buttonField;
		
		return buttonField;
	}

	private void readLocalityField(View view, IrrSearchFieldModel field) {
		if ((regionUrl != null) && !regionUrl.equals("")) {
		    putFilterValue(field.getName(), regionUrl);			
		}
	}
	
	// car make/model
	private View getCarMakeModelField(IrrSearchFieldModel field) {
		AppMakeModelMultiField makeModelField = new AppMakeModelMultiField(activity, null, 0);
		makeModelField.setField(this.activity, field);
		return makeModelField;
	}
	
	private void readCarMakeModelField(View view, IrrSearchFieldModel field) {
		AppMakeModelMultiField makeModelField = (AppMakeModelMultiField) view;
		List<String> makes = makeModelField.getSelectedMakes();
		List<String> models = makeModelField.getSelectedModels();
		
		// One combined row writes two keys: makes under the field's own name ("make") and models
		// under "model", each a comma-joined list; empty lists give "" and are dropped.
		putFilterValue(field.getName(), concat(makes));
	    putFilterValue("model", concat(models));
	}
	
	/**
	 * Joins non-empty entries with commas and skips null or empty ones without leaving a stray
	 * separator, so [a, null, b] gives "a,b".
	 */
	private static String concat(List<String> list) {
		StringBuilder sb = new StringBuilder();
		String prefix = "";
		
		for (String v : list) {
			if ((v != null) && !v.equals("")) {
				sb.append(prefix);
				prefix = ",";
				sb.append(v);				
			}
		}
		
		return sb.toString();
	}
	
	// interfaces
	public interface SearchHandler {
		public void requestRegion();
	}
    
    @Override
    public int getCount() {
        return this.fields.size();
    }

    @Override
    public Object getItem(int i) {
        return this.fields.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
    	// convertView is ignored because every row owns its prebuilt view; a null entry is swapped
    	// once for a blank View and cached, so it is not rebuilt on later calls.
    	View result = this.views.get(i);
    	if (result == null) {
    		result = new View(this.activity);
    		this.views.set(i, result);
    	}
    	return result;
    }
}
