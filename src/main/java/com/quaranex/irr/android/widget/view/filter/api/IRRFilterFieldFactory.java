/*
 * Turns API JSON into filter field models and models into Android widgets. build maps the "type"
 * code to a field class and calls loadApiData, which calls build again for each entry in
 * "additional_fields", so nested fields are created recursively. buildEditorUI picks an editor
 * widget by field type and binds it with setData. buildInlineUI either reuses that editor or wraps
 * the field in a generic inline widget.
 */
package com.quaranex.irr.android.widget.view.filter.api;

import android.content.Context;
import android.view.View;

import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldCheckbox;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldGroup;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldHighway;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldLocality;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldMetro;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldMultiselect;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldPrice;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldRadiobuttons;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldRange;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldRentPeriod;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldSelect;
import com.quaranex.irr.android.widget.view.filter.api.types.IRRFilterFieldText;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterField;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldCheckbox;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldHighway;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldLocality;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldMetro;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldMultiSelect;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldPrice;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldRadiobutton;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldRange;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldRentPeriod;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldSelect;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterFieldText;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterInlineField;

import com.google.gson.JsonObject;

public class IRRFilterFieldFactory {

    /**
     * The parent reaches only group fields; every other type is constructed without it.
     */
    public static IRRFilterField build(final JsonObject src, final IRRFilterField parent) {
        IRRFilterField res = null;

        IRRFilterFieldType type;

        // src must contain a "type" key: a missing one makes get return null and this call throws.
        // An unknown code is mapped to Text by fromApiCode.
        String t = src.get("type").getAsString();

        type = IRRFilterFieldType.fromApiCode(t);

        switch (type) {
        case Group:
            res = new IRRFilterFieldGroup(parent);
            break;
        case Price:
            res = new IRRFilterFieldPrice();
            break;
        case RentPeriod:
            res = new IRRFilterFieldRentPeriod();
            break;
        case Range:
            res = new IRRFilterFieldRange();
            break;
        case MultiSelect:
            res = new IRRFilterFieldMultiselect();
            break;
        case Select:
            res = new IRRFilterFieldSelect();
            break;
        case Text:
            res = new IRRFilterFieldText();
            break;
        case Checkbox:
            res = new IRRFilterFieldCheckbox();
            break;
        case Radiobuttons:
            res = new IRRFilterFieldRadiobuttons();
            break;

        case Locality:
            res = new IRRFilterFieldLocality();
            break;

        case Metro:
            res = new IRRFilterFieldMetro();
            break;

        case Highway:
            res = new IRRFilterFieldHighway();
            break;

        default:
            res = new IRRFilterFieldText();
            break;
        }

        // Fills the common fields, then the subclass fields, then the nested fields, each nested
        // one built by a recursive call to build with a null parent.
        res.loadApiData(src);
        return res;

    }

    /**
     * There is no Group case here, so a group field falls to the default branch and gets a text
     * editor. Every result is bound to its model through setData before it is returned.
     */
    public static IRRUIFilterField buildEditorUI(final Context ctx, final IRRFilterField apiField) {

        IRRUIFilterField res = null;

        IRRFilterFieldType type = apiField.getType();

        switch (type) {
        case Price:
            res = new IRRUIFilterFieldPrice(ctx);
            break;
        case RentPeriod:
            res = new IRRUIFilterFieldRentPeriod(ctx);
            break;
        case Range:
            res = new IRRUIFilterFieldRange(ctx);
            break;
        case MultiSelect:
            res = new IRRUIFilterFieldMultiSelect(ctx);
            break;
        case Select:
            res = new IRRUIFilterFieldSelect(ctx);
            break;
        case Text:
            res = new IRRUIFilterFieldText(ctx);
            break;
        case Checkbox:
            res = new IRRUIFilterFieldCheckbox(ctx);
            break;
        case Radiobuttons:
            res = new IRRUIFilterFieldRadiobutton(ctx);
            break;

        case Locality:
            res = new IRRUIFilterFieldLocality(ctx);
            break;

        case Metro:
            res = new IRRUIFilterFieldMetro(ctx);
            break;

        case Highway:
            res = new IRRUIFilterFieldHighway(ctx);
            break;

        default:
            res = new IRRUIFilterFieldText(ctx);
            break;
        }

        res.setData(apiField);
        return res;
    }

    public static View buildInlineUI(final Context ctx, final IRRFilterField apiField) {

        View res = null;

        IRRFilterFieldType type = apiField.getType();

        // Checkbox and radiobutton fields are shown inline with their full editor, which works
        // because the editor from buildEditorUI is itself a View. Every other type, group
        // included, gets an IRRUIFilterInlineField bound to the model.
        switch (type) {
        case Checkbox:
        case Radiobuttons:
            res = buildEditorUI(ctx, apiField);
            break;

        default:
            IRRUIFilterInlineField rres = new IRRUIFilterInlineField(ctx);
            rres.setData(apiField);
            res = rres;
            break;

        }


        return res;
    }
}
