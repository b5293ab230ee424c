/*
 * Builds a form for posting or editing an advert as a list of views made once in advance. The
 * contact and video fields come first, then custom field groups sorted by sort index, each after a
 * header row. The constructor gathers the advert's current values into a name-to-string map,
 * getFieldView uses it to prefill a control chosen by the field's type string, and it tags each
 * row with a kind code. getFieldValues later reads the controls back into a name-to-value map by
 * that code, throwing on an empty mandatory field. The codes 0 to 8 are the link between creating
 * and reading, and code 0 marks a header row.
 */
package com.quaranex.irr.android.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.R;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.response.TitleValueModel;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.categories.IrrFieldsPostAndEditResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrGroupPostFieldModel;
import com.quaranex.irr.android.api.response.categories.model.IrrPostFieldModel;
import com.quaranex.irr.android.util.LogUtil;
import com.quaranex.irr.android.view.AppMakeModelSingleField;
import com.quaranex.irr.android.view.AppSpinnerView;
import com.quaranex.irr.android.view.AppTextField;
import com.quaranex.irr.android.view.AppTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertFieldAdapter extends BaseAdapter {
    private IrrAdvertisementModel advert;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Rows in display order. Each row holds its kind code, its field model (null for headers), the
     * root view shown in the list and the input view read back.
     */
    private List<FieldData> data;

    /**
     * Values come out by kind: raw strings for text fields, the chosen value string for a
     * dictionary, a list of strings for a multi-select, a Boolean for a checkbox, and two keys for
     * make and model. On the first empty mandatory field the method focuses that view and throws
     * with the shared star message, dropping the partly built map.
     */
    public Map<String, Object> getFieldValues() throws Exception {
        Map<String, Object> map = new HashMap<>();

        String starError = context.getResources().getString(2131230849);

        for (FieldData fd : data) {
            // Header rows have a null model, so they must be skipped before getName.
            if (fd.type == 0) {
                continue;
            }
            String name = fd.model.getName();

            LogUtil.i(fd.model.getType() + " " + name);

            String strVal;

            switch (fd.type) {
                // These kinds are the string, integer, text and float fields; all are returned as
                // raw text with no number parsing.
                case 1:
                case 5:
                case 6:
                case 7:

                    strVal = ((AppTextField)fd.view).getText().toString();
                    if (fd.model.isMandatory() && strVal.equals("")) {
                        fd.view.requestFocus();
                        throw new Exception(starError);
                    }
                    map.put(name, strVal);
                    break;

                case 2: {
                    // Index 0 is the blank option added in getFieldView, so the values list is
                    // offset by one; for example, index 3 gives the third value. A blank optional
                    // field leaves its name out of the map.
                    int idx = ((AppSpinnerView)fd.view).getSelectedIndex();
                    if (idx > 0) {
                        strVal = fd.model.getFieldValues().get(idx - 1).getModelValue();
                        map.put(name, strVal);
                    } else if (fd.model.isMandatory()) {
                        fd.view.requestFocus();
                        throw new Exception(starError);
                    }
                    break;
                }
                case 3: {
                    // The multi-select has no blank option, so the indices map straight onto the
                    // values. An optional field with nothing selected still puts an empty list.
                    List<Integer> indices = ((AppSpinnerView)fd.view).getSelectedIndices();
                    if (fd.model.isMandatory() && indices.size() == 0) {
                        fd.view.requestFocus();
                        throw new Exception(starError);
                    }
                    List<String> list = new ArrayList<>();
                    for (Integer idx : indices) {
                        strVal = fd.model.getFieldValues().get(idx).getModelValue();
                        list.add(strVal);
                    }
                    map.put(name, list);
                    break;
                }
                case 4: {
                    // A checkbox always adds an entry, true or false.
                    map.put(name, ((CheckBox)fd.view).isChecked());
                    break;
                }
                case 8: {
                    AppMakeModelSingleField field = (AppMakeModelSingleField)fd.view;

                    // The make goes under the field's own name and the model under the fixed key
                    // "model", the key of the model field that getFieldViews leaves out.
                    map.put(name, field.getSelectedMake());
                    map.put("model", field.getSelectedModel());
                    break;
                }

            }
        }

        return map;
    }

    /**
     * Prefill values are gathered only when an advert is given. A later put wins, so values from
     * contacts and video override custom fields with the same name, and the advert's own fields
     * below override both.
     */
    public AdvertFieldAdapter(Context _context, IrrFieldsPostAndEditResponse response, IrrAdvertisementModel _advert) {
        advert = _advert;
        context = _context;
        layoutInflater = LayoutInflater.from(context);
        data = new ArrayList<>();

        HashMap<String, String> values = new HashMap<>();

        List<String> tmp;

        if (_advert != null) {
            for (IrrAdvertisementModel.GroupCustomField groupCustomField : _advert.getGroupCustomFields()) {
                for (IrrAdvertisementModel.GroupCustomField.CustomField customField : groupCustomField.getCustomFields()) {
                    values.put(customField.getName(), customField.getValue());
                }
            }
            for (IrrPostFieldModel contactField : response.getContacts()) {
                values.put(contactField.getName(), contactField.getValue());
            }
            for (IrrPostFieldModel videoField : response.getVideo()) {
                values.put(videoField.getName(), videoField.getValue());
            }
        }

        // копируем значения предустановленных полей
        if (advert != null) {
            // Only the first number in each phone list is used for prefill.
            tmp = advert.getPhone();
            if (tmp != null && tmp.size() > 0) {
                values.put("phone", tmp.get(0));
            }
            tmp = advert.getPhone2();
            if (tmp != null && tmp.size() > 0) {
                values.put("phone2", tmp.get(0));
            }
            // Empty or null advert values are skipped so they do not overwrite a value gathered
            // earlier.
            if (!TextUtils.isEmpty(advert.getPhoneAdd())) {
                values.put("phone_add", advert.getPhoneAdd());
            }
            if (!TextUtils.isEmpty(advert.getPhoneAdd2())) {
                values.put("phone_add2", advert.getPhoneAdd2());
            }
            if (!TextUtils.isEmpty(advert.getSeller())) {
                values.put("seller", advert.getSeller());
            }
            if (!TextUtils.isEmpty(advert.getSeller2())) {
                values.put("seller2", advert.getSeller2());
            }
            if (!TextUtils.isEmpty(advert.getSkype())) {
                values.put("skype", advert.getSkype());
            }
            if (!TextUtils.isEmpty(advert.getIcq())) {
                values.put("icq", advert.getIcq());
            }
            if (!TextUtils.isEmpty(advert.getShowplace())) {
                values.put("showplace", advert.getShowplace());
            }
            if (!TextUtils.isEmpty(advert.getPowerSite())) {
                values.put("power_site", advert.getPowerSite());
            }
            if (!TextUtils.isEmpty(advert.getVideo())) {
                values.put("video", advert.getVideo());
            }
        }

        addFieldViews(getFieldViews(response.getContacts(), values));
        addFieldViews(getFieldViews(response.getVideo(), values));

        List<IrrGroupPostFieldModel> customFields = response.getGroupPostFields();
        // сортируем группы
        Collections.sort(customFields, new Comparator<IrrGroupPostFieldModel>() {
            @Override
            public int compare(IrrGroupPostFieldModel a, IrrGroupPostFieldModel b) {
                return a.getSortIndex() - b.getSortIndex();
            }
        });

        // выводим все поля по группам
        for (IrrGroupPostFieldModel group : customFields) {
            List<FieldData> views = getFieldViews(group.getPostFields(), values);
            // A group whose fields were all filtered out gets no header either.
            if (views.size() == 0) {
                // не нужно выводить пустой заголовок
                continue;
            }
            FieldData header = getHeaderView(group);
            if (header != null) {
                data.add(header);
            }
            addFieldViews(views);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FieldData fd = data.get(position);
        return fd.root;
    }

    @Override
    public boolean isEnabled(int position) {
        FieldData fd = data.get(position);
        // Header rows cannot be selected or clicked.
        return fd.type != 0;
    }

    private void addFieldViews(List<FieldData> views) {
        if (views == null || views.size() == 0) {
            return;
        }
        for (FieldData it : views) {
            data.add(it);
        }
    }

    /**
     * Model objects are changed here as well as read. Phone becomes mandatory before its title is
     * built, so it shows a star; a car-maker make field becomes a make_model control. The ignored
     * names never get a row, so they never show up in getFieldValues.
     */
    private List<FieldData> getFieldViews(List<IrrPostFieldModel> fields, HashMap<String, String> values) {
        List<FieldData> list = new ArrayList<>();
        for (IrrPostFieldModel field : fields) {
            String name = field.getName();
            if (name.equals("phone")) {
                field.setMandatory(true); // делаем обязательным
            }
            if (name.equals("email") || name.equals("password")
                    || name.equals("title") || name.equals("text")
                    || name.equals("price") || name.equals("currency")) {
                // игнорируем
                continue;
            }
            // With a car-maker dictionary, the model field gets no row of its own; the combined
            // make control reads and returns the model value.
            if (field.getDictionary() != null && field.getDictionary().equals("Car makers")) {
                if (name.equals("model")) {
                    // пропускаем
                    continue;
                }
                if (name.equals("make")) {
                    // это поле делаем специальным
                    field.setType("make_model");
                }
            }
            // The value is null when nothing was gathered for this name, which leaves the control
            // empty or unselected.
            FieldData fd = getFieldView(field, values != null && values.containsKey(name) ? values.get(name) : null, values);
            if (fd != null && fd.view != null) {
                fd.root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                list.add(fd);
            }
        }
        return list;
    }

    private FieldData getHeaderView(IrrGroupPostFieldModel model) {
        // The header is inflated without a parent and tinted with a color resource as its
        // background.
        LinearLayout view = (LinearLayout) layoutInflater.inflate(2130968669, null);
        AppTextView tv = (AppTextView)view.findViewById(R.id.text);
        tv.setText(model.getTitle());
        tv.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(2131558422)));
        return new FieldData(0, view, null);
    }

    /**
     * The label is the title, with "*" added when the field is mandatory. An unknown type string
     * throws a RuntimeException, which aborts the whole constructor.
     */
    private FieldData getFieldView(IrrPostFieldModel model, String val, Map<String, String> allValues) {
        LinearLayout llMain;

        String text = model.getTitle() + (model.isMandatory() ? "*" : "");
        FieldData fd;

        switch (model.getType()) {
            case "string": {
                AppTextField field = new AppTextField(context);
                field.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                field.setHint(text);
                field.setText(val == null ? "" : val);
                fd = new FieldData(1, field, model);
                break;
            }
            case "dictionary": {
                AppSpinnerView field = new AppSpinnerView(context, null, 0);
                field.setHint(text);
                List<String> options = new ArrayList<>();
                // The blank entry keeps 0 as "nothing chosen". For example, if val equals the
                // second model value, checked becomes 2; with no match it stays 0.
                options.add(""); // первым идет пустое значение
                int checked = 0, i = 1;
                for (TitleValueModel pair : model.getFieldValues()) {
                    options.add(pair.getModelTitle());
                    if (pair.getModelValue().equals(val)) {
                        checked = i;
                    }
                    ++i;
                }
                field.setOptions(options);
                field.setSelectedIndex(checked);
                fd = new FieldData(2, field, model);
                break;
            }
            case "multidictionary": {
                AppSpinnerView field = new AppSpinnerView(context, null, 0);
                field.setMultiselect(true);
                field.setHint(text);
                List<String> options = new ArrayList<>();
                List<Integer> checked = new ArrayList<>();
                // The stored value is split on ", ", so "a, b" becomes [a, b]. Each index is taken
                // before its title is added, so it is that option's position.
                List<String> stored = val == null ? new ArrayList<String>() : Arrays.asList(val.split(", "));
                for (TitleValueModel pair : model.getFieldValues()) {
                    if (stored.contains(pair.getModelValue())) {
                        checked.add(options.size());
                    }
                    options.add(pair.getModelTitle());
                }
                field.setOptions(options);
                field.setSelectedIndices(checked);
                fd = new FieldData(3, field, model);
                break;
            }
            case "bool": {
                // The only kind whose root differs from its input: the row is the inflated layout,
                // and the checkbox inside it is read back.
                llMain = (LinearLayout) layoutInflater.inflate(2130968668, null);
                CheckBox field = (CheckBox) llMain.findViewById(2131624200);
                field.setText(text);
                // Only the exact string "true" checks the box.
                field.setChecked(val != null && val.equals("true"));
                fd = new FieldData(4, field, llMain, model);
                break;
            }
            case "integer": {
                AppTextField field = new AppTextField(context);
                field.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                field.setHint(text);
                field.setText(val == null ? "" : val);
                fd = new FieldData(5, field, model);
                break;
            }
            case "text": {
                AppTextField field = new AppTextField(context);
                field.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                field.setHint(text);
                field.setText(val == null ? "" : val);
                fd = new FieldData(6, field, model);
                break;
            }
            case "float": {
                AppTextField field = new AppTextField(context);
                field.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                field.setHint(text);
                field.setText(val == null ? "" : val);
                fd = new FieldData(7, field, model);
                break;
            }
            case "make_model": {
                AppMakeModelSingleField field = new AppMakeModelSingleField(context, null, 0);
                // The control is tied to whichever activity the app reports as visible now.
                field.setField(App.shared().getVisibleActivity(), model);
                field.setSelectedMake(val);
                // The model value is taken from the full map, because the model field itself has
                // no row.
                if (allValues != null && allValues.containsKey("model")) {
                    field.setSelectedModel(allValues.get("model"));
                }
                fd = new FieldData(8, field, model);
                break;
            }
            default: {
                throw new RuntimeException("Unknown field type: " + model.getType());
            }
        }

        return fd;
    }

    private static class FieldData {
        public int type;

        public IrrPostFieldModel model;

        public View root;
        public View view;

        /**
         * For a row whose input view is also the view placed in the list.
         */
        public FieldData(int t, View v, IrrPostFieldModel m) {
            type = t;
            view = v;
            root = v;
            model = m;
        }

        public FieldData(int t, View v, View r, IrrPostFieldModel m) {
            type = t;
            view = v;
            root = r;
            model = m;
        }
    }
}
