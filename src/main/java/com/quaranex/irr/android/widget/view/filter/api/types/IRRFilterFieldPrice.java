/*
 * Price range filter field. loadFromApi reads min and max from the single value object.
 * buildFilterOutputChain turns them into a text condition plus an optional currency piece from the
 * first additional field. buildCurrentSelectionUIValue formats a summary through a string
 * resource. Zero on both bounds means no price filter.
 */
package com.quaranex.irr.android.widget.view.filter.api.types;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldSelectOption;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterFieldType;

import com.google.gson.JsonObject;

import java.util.List;

public class IRRFilterFieldPrice extends IRRFilterField
{
    private long min;
    private long max;

    public IRRFilterFieldPrice()
    {
        super(IRRFilterFieldType.Price);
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
    public void loadFromApi(JsonObject json)
    {
        // Both bounds are parsed with getJsonInt and default to 0, so a missing key means that
        // bound is not set.
        min = getJsonInt(getSingleValueObject(json), "min", 0);
        max = getJsonInt(getSingleValueObject(json), "max", 0);
    }

    @Override
    public String buildFilterOutputChain()
    {
        if (min != 0 || max != 0)
        {
            final StringBuffer b = new StringBuffer();
            // Example: min 100 and max 0 give "больше 100"; min 0 and max 500 give "меньше 500";
            // both positive give "больше 100 меньше 500".
            if (min > 0 && max <= 0) b.append("больше " + min);
            else if (min <= 0 && max > 0) b.append("меньше " + max);
            else b.append("больше " + min).append(" меньше " + max);

            final StringBuffer curr = new StringBuffer();
            // Without additional fields no currency is written. The first one must be an
            // IRRFilterFieldSelect; only its first selected option is used.
            if (!additionalFields.isEmpty())
            for (IRRFilterFieldSelectOption option : ((IRRFilterFieldSelect) additionalFields.get(0)).getOptions())
            {
                if (option.isSelected())
                {
                    curr.append(String.format("%s=%s/", ((IRRFilterFieldSelect) additionalFields.get(0)).getName(), option.getValue()));
                    break;
                }
            }

            // Example: name "price", min 100, max 0 and a selected option "rub" in select field
            // "cur" give "price=больше 100/cur=rub/".
            return b.length() > 0 ? String.format("%s=%s/%s", name, b.toString(), curr.toString()) : "";
        }

        return "";
    }

    @Override
    public String buildCurrentSelectionUIValue()
    {
        // Returns null when neither bound is set, matching the empty chain above.
        if (min == 0 && max == 0) return null;

        final StringBuffer curr = new StringBuffer();

        // From every radio-button or select additional field, the title of the first selected
        // option is taken, and the titles are joined with "/", for example "RUB/month".
        for (IRRFilterField currField : getAdditionalFields())
        {
            if (currField instanceof IRRFilterFieldRadiobuttons || currField instanceof IRRFilterFieldSelect)
            {
                List<IRRFilterFieldSelectOption> opts;

                if (currField instanceof IRRFilterFieldRadiobuttons) opts = ((IRRFilterFieldRadiobuttons) currField).getOptions();
                else opts = ((IRRFilterFieldSelect) currField).getOptions();

                for (IRRFilterFieldSelectOption option : opts)
                {
                    if (option.isSelected())
                    {
                        if (curr.length()>0) curr.append("/");
                        curr.append(option.getTitle());
                        break;
                    }
                }
            }
        }

        // The bounds are passed to the resource format as ints, with the currency text as the
        // third argument.
        return App.getContext().getString(R.string.irr_filter_price_text, (int)min, (int)max, curr.toString());
    }
}
