/*
 * Keeps a numeric min/max range for a filter and loads both bounds from the API. It renders the
 * range as a path fragment with an optional unit taken from the first additional field, and as a
 * localized display text. When both bounds are zero there is no range: the output chain is "" and
 * the display value is null. The bounds are stored as long, but they are read as ints and cast
 * back to int for display.
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import com.google.gson.JsonObject;

import java.util.List;

public class IRRFilterFieldRange extends IRRFilterField {

    /**
     * Zero means the bound is unset; the output branches test each bound with > 0 and <= 0.
     */
    private long min;
    private long max;

    public IRRFilterFieldRange() {
        super(IRRFilterFieldType.Range);
    }

    public long getMin() {
        return min;
    }

    public void setMin(long min) {
        this.min = min;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

    @Override
    public void loadFromApi(JsonObject root) {
        // Both bounds come from the single-value object, which is fetched once for each key; a
        // missing key gives 0.
        min = getJsonInt(getSingleValueObject(root), "min", 0);
        max = getJsonInt(getSingleValueObject(root), "max", 0);
    }

    @Override
    public String buildFilterOutputChain() {
        if ((min != 0) || (max != 0)) {

            StringBuffer sb = new StringBuffer();

            // Only min positive gives the min prefix, and only max positive gives the max prefix.
            // Any other nonzero pair falls to the last branch and writes both bounds. For example,
            // min=-5 with max=0 ends up in the last branch.
            if ((min > 0) && (max <=0)){
                sb.append("\u043e\u0442 "+min);
            }
            else if ((min <= 0) && (max > 0)){
                sb.append("\u0434\u043e "+max);
            }
            else {
                sb.append("\u043e\u0442 "+min).append(" \u0434\u043e "+max);
            }

            StringBuffer param = new StringBuffer();
            try {
                // The unit is taken only from the first additional field, cast to a select, and
                // the first selected option wins. An empty list or a different field type throws
                // here.
                for (IRRFilterFieldSelectOption option : ((IRRFilterFieldSelect) additionalFields.get(0)).getOptions()) {
                    if (option.isSelected()) {
                        param.append(String.format("%s=%s/", ((IRRFilterFieldSelect) additionalFields.get(0)).getName(), option.getValue()));
                        break;
                    }
                }
            }
            catch (Throwable e) {
                // no usable unit selector; the range goes out without a unit
            }

            if (sb.length() > 0) {
                if (param.length() > 0) {
                    // For example, name "price", min 100, max 0 and a "currency" select with "usd"
                    // selected give "price=", then the min prefix and 100, then "/currency=usd/".
                    return String.format("%s=%s/%s", this.name, sb.toString(), param.toString());
                } else {
                    return String.format("%s=%s/", this.name, sb.toString());
                }
            }
        }

        return "";
    }

    @Override
    public String buildCurrentSelectionUIValue() {
        if ((min != 0) || (max != 0)) {

            StringBuffer additionalText = new StringBuffer();

            // The display text scans every additional field, unlike the output chain. It takes the
            // first selected title from each radio-button or select field and joins these titles
            // with "/". Fields of other types are skipped.
            for (IRRFilterField additional : getAdditionalFields()){

                if ((additional instanceof IRRFilterFieldRadiobuttons) || (additional instanceof IRRFilterFieldSelect)) {

                    List<IRRFilterFieldSelectOption> ops;

                    if (additional instanceof IRRFilterFieldRadiobuttons) {
                        ops = ((IRRFilterFieldRadiobuttons) additional).getOptions();
                    }
                    else {
                        ops = ((IRRFilterFieldSelect) additional).getOptions();
                    }

                    for (IRRFilterFieldSelectOption option : ops) {
                        if (option.isSelected()) {

                            if (additionalText.length()>0) {
                                additionalText.append("/");
                            }

                            additionalText.append(option.getTitle());
                            break;
                        }
                    }
                }
            }

            // The string resource receives min and max truncated to int, plus the joined unit
            // titles.
            return App.getContext().getString(R.string.irr_filter_price_text, (int) min, (int) max, additionalText.toString());
        }

        return null;
    }
}
