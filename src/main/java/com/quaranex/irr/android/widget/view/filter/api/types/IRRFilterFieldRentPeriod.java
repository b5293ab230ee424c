/*
 * Stores a rent-period min/max pair loaded from the API's single-value object.
 * buildFilterOutputChain writes the pair with its own fixed prefixes and adds a unit from the
 * first additional field when that field is a select. buildCurrentSelectionUIValue formats the
 * bounds and the selected unit titles through the same price string resource used for ranges. When
 * both bounds are zero, both builders return "".
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import com.google.gson.JsonObject;

import java.util.List;

public class IRRFilterFieldRentPeriod extends IRRFilterField {

    /**
     * Zero means the bound is unset; the branches below compare each bound against zero.
     */
    private long min;
    private long max;

    public IRRFilterFieldRentPeriod() {
        super(IRRFilterFieldType.RentPeriod);
    }

    @Override
    public void loadFromApi(JsonObject root) {
        // Both keys are read from the same single-value object, and a missing key defaults to 0.
        min = getJsonInt(getSingleValueObject(root), "min", 0);
        max = getJsonInt(getSingleValueObject(root), "max", 0);
    }

    @Override
    public String buildFilterOutputChain() {
        if ((min != 0) || (max != 0)) {

            StringBuffer sb = new StringBuffer();

            // Only min positive writes the first prefix with min, and only max positive writes the
            // second prefix with max. For example, min=0 with max=12 writes the second prefix and
            // 12. Any other nonzero pair, negatives included, writes both.
            if ((min > 0) && (max <=0)){
                sb.append("\u0431\u043e\u043b\u044c\u0448\u0435 "+min);
            }
            else if ((min <= 0) && (max > 0)){
                sb.append("\u043c\u0435\u043d\u044c\u0448\u0435 "+max);
            }
            else {
                sb.append("\u0431\u043e\u043b\u044c\u0448\u0435 "+min).append(" \u043c\u0435\u043d\u044c\u0448\u0435 "+max);
            }

            StringBuffer param = new StringBuffer();

            // The unit is taken from the first additional field only when it exists and is a
            // select. Otherwise the unit part stays empty.
            if (!additionalFields.isEmpty() && (additionalFields.get(0) instanceof IRRFilterFieldSelect)) {
                // The first selected option supplies the unit, and the loop stops there.
                for (IRRFilterFieldSelectOption option : ((IRRFilterFieldSelect) additionalFields.get(0)).getOptions()) {
                    if (option.isSelected()) {
                        param.append(String.format("%s=%s/", ((IRRFilterFieldSelect) additionalFields.get(0)).getName(), option.getValue()));
                        break;
                    }
                }
            }

            if (sb.length() > 0) {
                // The unit part is always appended, even when empty. For example, name "period"
                // with min 3, max 0 and no select gives "period=", the first prefix, "3/". A
                // "unit" select with "month" selected adds "unit=month/".
                return String.format("%s=%s/%s", this.name, sb.toString(), param.toString());
            }
        }

        return "";
    }

    @Override
    public String buildCurrentSelectionUIValue() {
        if ((min != 0) || (max != 0)) {

            StringBuffer additionalText = new StringBuffer();

            // Each radio-button or select additional field adds its first selected title, and the
            // titles are separated by "/". Other field types add nothing.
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

            // Bounds are truncated to int before formatting, so a long outside int range wraps.
            return App.getContext().getString(R.string.irr_filter_price_text, (int) min, (int) max, additionalText.toString());
        }

        // With both bounds zero this returns an empty string, where the range field returns null.
        return "";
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
}
