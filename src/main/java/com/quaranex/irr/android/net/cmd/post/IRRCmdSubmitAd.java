/*
 * Builds the POST request that submits a new advert. It adds fixed parameters for category,
 * region, advert type and source, then one attached file per image, then one parameter per
 * filled-in form field. Names listed in ADV_ARRAY_FIELDS are sent as advertisement[name] and all
 * other names as advertisement[custom_fields][name][0]. The constructor copies the given
 * collections, so later changes to them do not alter the request.
 */
package com.quaranex.irr.android.net.cmd.post;

import android.text.TextUtils;

import com.quaranex.irr.android.net.cmd.IRRCommand;
import com.quaranex.irr.android.widget.view.submit.IRRAbstractEditField;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IRRCmdSubmitAd extends IRRCommand {

    /**
     * Matched by belongsToList against whole entries, ignoring case, so a partial name such as
     * phone_ad does not match.
     */
    public static final String ADV_ARRAY_FIELDS = "phone,phone_add,phone2,phone_add2,seller,seller2,skype,icq,showplace,title,text,price,currency,showplace,email,power_site,video";

    private String categoryId;
    private String regionId;
    private String advertType;
    private List<IRRAbstractEditField> fields = new ArrayList<>();
    private List<File> images = new ArrayList<>();

    /**
     * Argument order is region, category, advert type; null collections throw in addAll.
     */
    public IRRCmdSubmitAd(final String regionId, final String categoryId, final String advertType, Collection<IRRAbstractEditField> fields, Collection<File> images) {
        super(IRRCmdSubmitAdResult.class);
        this.categoryId = categoryId;
        this.regionId = regionId;
        this.advertType = advertType;
        this.fields.addAll(fields);
        this.images.addAll(images);
    }

    @Override
    public String buildRequestUri() {
        return "advertisements/advert";
    }

    @Override
    public void buildRequestParameters(final List<RTPostParameter> params) {

        params.add(new RTPostParameter("category", categoryId));
        params.add(new RTPostParameter("region", regionId));
        params.add(new RTPostParameter("advert_type", advertType));
        // source from hardcoded value
        params.add(new RTPostParameter("source_from", "9"));

        // Images are numbered from 1 in iteration order, e.g. three files give image1, image2 and
        // image3, each with an empty value and the file attached.
        int imageNumber = 0;
        for (final File image : images) {
            final RTPostParameter imageParamener = new RTPostParameter(String.format("image%s", ++imageNumber), "");
            imageParamener.setAttachment(image);

            params.add(imageParamener);
        }

        // Standard and custom fields are gathered separately so that every standard field precedes
        // every custom one, each set keeping the form's order.
        final List<RTPostParameter> advArrayFields = new ArrayList<>();
        final List<RTPostParameter> cstArrayFields = new ArrayList<>();

        for (final IRRAbstractEditField form : fields) {
            // Null or empty values are skipped, so blank fields are never sent.
            if (!TextUtils.isEmpty(form.getFieldValue())) {
                if (belongsToList(form.getField().getName(), ADV_ARRAY_FIELDS)) {
                    advArrayFields.add(new RTPostParameter(String.format("advertisement[%s]", form.getField().getName()), form.getFieldValue()));
                } else {
                    // A custom field named color with value red becomes
                    // advertisement[custom_fields][color][0]=red.
                    cstArrayFields.add(new RTPostParameter(String.format("advertisement[custom_fields][%s][0]", form.getField().getName()), form.getFieldValue()));
                }
            }
        }

        params.addAll(advArrayFields);
        params.addAll(cstArrayFields);
    }

    private boolean belongsToList(final String name, final String list) {
        // whole-entry match against the comma-separated list, ignoring case
        for (final String item : list.split(",")) {
            if (item.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Left empty because every value, including the image files, travels as a parameter.
     */
    @Override
    public void buildRequestBody(StringBuffer body) {
    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.POST;
    }
}
