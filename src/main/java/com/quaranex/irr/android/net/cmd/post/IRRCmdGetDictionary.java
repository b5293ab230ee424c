/*
 * Builds a GET request for the values of a named dictionary, optionally narrowed by the value of
 * the field it depends on. IRRCmdGetDictionaryResult reads the returned list of strings.
 */
package com.quaranex.irr.android.net.cmd.post;

import android.text.TextUtils;

import com.quaranex.irr.android.net.cmd.IRRCommand;

import eu.branebex.labs.android.robotools.api.RTApiRequestType;
import eu.branebex.labs.android.robotools.net.RTPostParameter;

import java.util.List;

public class IRRCmdGetDictionary extends IRRCommand {


    private String dependantValue;
    private String dictionaryId;

    public IRRCmdGetDictionary(final String dictionaryId, final String dependantValue) {
        super(IRRCmdGetDictionaryResult.class);
        this.dictionaryId = dictionaryId;
        this.dependantValue = dependantValue;
    }

    @Override
    public String buildRequestUri() {
        // Spaces in the id become plus signs; for example "car brand" gives dictionary/car+brand.
        // Other characters pass through unchanged, and a null id throws.
        return "dictionary/" + dictionaryId.replaceAll(" ", "+");
    }

    @Override
    public void buildRequestParameters(final List<RTPostParameter> params) {
        // The value parameter is sent only when dependantValue is non-empty; otherwise the request
        // names just the dictionary.
        if (!TextUtils.isEmpty(dependantValue)) {
            params.add(new RTPostParameter("value", dependantValue));
        }
    }

    @Override
    public void buildRequestBody(StringBuffer body) {
    }

    @Override
    public RTApiRequestType getRequestType() {
        return RTApiRequestType.GET;
    }
}
