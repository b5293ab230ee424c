/*
 * Lists the filter field types and converts them to and from the lowercase codes used in the API
 * JSON. The two methods mirror each other, so a code read in and written back comes out in
 * lowercase: "Rent_Period" becomes RentPeriod, then "rent_period".
 */
package com.quaranex.irr.android.widget.view.filter.api;

public enum IRRFilterFieldType {
    Group, Price, RentPeriod, Range, MultiSelect, Select, Text, Checkbox, Radiobuttons, Locality, Metro, Highway;

    public String toApiCode() {
        String res = "text";
        switch (this) {
        case Group:
            res = "group";
            break;
        case Price:
            res = "price";
            break;
        case RentPeriod:
            res = "rent_period";
            break;
        case Range:
            res = "range";
            break;
        case MultiSelect:
            res = "multiselect";
            break;
        case Select:
            res = "select";
            break;
        case Text:
            res = "text";
            break;
        case Checkbox:
            res = "checkbox";
            break;
        case Radiobuttons:
            res = "radiobuttons";
            break;
        case Locality:
            res = "locality";
            break;
        case Metro:
            res = "metro";
            break;
        case Highway:
            res = "highway";
            break;
        default:
            res = "text";
            break;
        }
        return res;
    }

    /**
     * Matching ignores case and checks the codes in order; null, an empty string or any unknown
     * code falls through to Text, so this method never returns null.
     */
    public static IRRFilterFieldType fromApiCode(final String code) {

        if ("group".equalsIgnoreCase(code)) {
            return Group;
        }
        if ("price".equalsIgnoreCase(code)) {
            return Price;
        }
        if ("rent_period".equalsIgnoreCase(code)) {
            return RentPeriod;
        }
        if ("range".equalsIgnoreCase(code)) {
            return Range;
        }
        if ("multiselect".equalsIgnoreCase(code)) {
            return MultiSelect;
        }
        if ("select".equalsIgnoreCase(code)) {
            return Select;
        }
        if ("text".equalsIgnoreCase(code)) {
            return Text;
        }
        if ("checkbox".equalsIgnoreCase(code)) {
            return Checkbox;
        }
        if ("radiobuttons".equalsIgnoreCase(code)) {
            return Radiobuttons;
        }
        if ("locality".equalsIgnoreCase(code)) {
            return Locality;
        }
        if ("metro".equalsIgnoreCase(code)) {
            return Metro;
        }
        if ("highway".equalsIgnoreCase(code)) {
            return Highway;
        }

        return Text;
    }
}
